/*
 * Owns a ForkJoinPool that getPool hands out, created in init and stopped by onDisable; it has no
 * thread setting of its own.
 */
package net.renrelio.catalyst.feature.impl.threading

import java.util.concurrent.ForkJoinPool

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

object AsyncSound : FeatureBase() {
    override val id = "async_sound"
    override val page = "performance"
    override val group = "threading"
    override val enabledByDefault = true
    override val impact = OptionImpact.MEDIUM

    private var pool: ForkJoinPool? = null

    override fun init() {
        // Half the processors, but never fewer than two: 12 processors give 6, and 2 or 3
        // processors give 2.
        val count = (Runtime.getRuntime().availableProcessors() / 2).coerceAtLeast(2)
        pool = ForkJoinPool(count)
        Logger.debug("AsyncSound", "Initialized with %d threads", count)
    }

    override fun onDisable() {
        pool?.shutdownNow()
        pool = null
        Logger.debug("AsyncSound", "Disabled, pool shut down")
    }

    fun getPool(): ForkJoinPool? = pool
}
