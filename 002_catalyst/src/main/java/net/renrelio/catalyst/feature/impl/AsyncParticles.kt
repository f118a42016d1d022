/*
 * Holds a ForkJoinPool for particle work, exposed as pool. init sizes it from the threads setting,
 * and onDisable stops it with shutdownNow and clears the field, so callers must handle a null
 * pool.
 */
package net.renrelio.catalyst.feature.impl

import java.util.concurrent.ForkJoinPool

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.IntSetting
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

/**
 * Provides a thread pool for offloading particle work from the main thread.
 */
object AsyncParticles : FeatureBase() {

    override val id = "async_particles"
    override val page = "performance"
    override val group = "threading"
    override val enabledByDefault = true
    override val impact = OptionImpact.HIGH

    val threads: IntSetting = intSetting("threads", 0, 0, 8, 1, OptionImpact.HIGH) { v ->
        if (v == 0) "Auto" else v.toString()
    }

    /**
     * Null before init and after onDisable, and only this object can replace it.
     */
    var pool: ForkJoinPool? = null
        private set

    override fun init() {
        val count = resolveThreadCount()
        pool = ForkJoinPool(count)
        Logger.debug("AsyncParticles", "Initialized with %d threads", count)
    }

    override fun onDisable() {
        pool?.shutdownNow()
        pool = null
        Logger.debug("AsyncParticles", "Disabled, pool shut down")
    }

    private fun resolveThreadCount(): Int {
        val cfg = threads.value
        if (cfg > 0) return cfg
        // Auto mode uses half the processors, but at least two: 12 processors give 6 threads, and
        // 3 processors give 1, which is raised to 2.
        return (Runtime.getRuntime().availableProcessors() / 2).coerceAtLeast(2)
    }
}
