/*
 * Owns a ForkJoinPool that other code reaches through getPool; init sizes it from the threads
 * setting via resolveThreadCount, and onDisable stops it with shutdownNow.
 */
package net.renrelio.catalyst.feature.impl.threading

import java.util.concurrent.ForkJoinPool

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

object AsyncParticles : FeatureBase() {
    override val id = "async_particles"
    override val page = "performance"
    override val group = "threading"
    override val enabledByDefault = true
    override val impact = OptionImpact.HIGH

    val threads = intSetting("threads", 0, 0, 8, 1, impact) { n -> if (n == 0) "Auto" else n.toString() }

    private var pool: ForkJoinPool? = null

    override fun init() {
        val count = resolveThreadCount(threads.value)
        pool = ForkJoinPool(count)
        Logger.debug("AsyncParticles", "Initialized with %d threads", count)
    }

    override fun onDisable() {
        pool?.shutdownNow()
        pool = null
        Logger.debug("AsyncParticles", "Disabled, pool shut down")
    }

    /**
     * Returns null before init and after onDisable, so every caller has to handle a missing pool.
     */
    fun getPool(): ForkJoinPool? = pool
}
