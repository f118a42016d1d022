/*
 * Holds a ForkJoinPool for sound work. init creates it, and onDisable shuts it down with
 * shutdownNow and sets pool back to null, so readers must check for null.
 */
package net.renrelio.catalyst.feature.impl

import java.util.concurrent.ForkJoinPool

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

/**
 * Provides a thread pool for offloading sound work from the main thread.
 */
object AsyncSound : FeatureBase() {

    override val id = "async_sound"
    override val page = "performance"
    override val group = "threading"
    override val enabledByDefault = true
    override val impact = OptionImpact.MEDIUM

    var pool: ForkJoinPool? = null
        private set

    override fun init() {
        // No setting controls the size: 8 processors give 4 threads, and 3 give 1, which is raised
        // to 2.
        val count = (Runtime.getRuntime().availableProcessors() / 2).coerceAtLeast(2)
        pool = ForkJoinPool(count)
        Logger.debug("AsyncSound", "Initialized with %d threads", count)
    }

    override fun onDisable() {
        pool?.shutdownNow()
        pool = null
        Logger.debug("AsyncSound", "Disabled, pool shut down")
    }
}
