/*
 * Warms the block registry at startup and owns a reload thread pool that is only built once
 * something reads reloadPool. init logs the pool size it would use and then walks every block
 * once; onDisable stops the pool only if it was built.
 */
package net.renrelio.catalyst.feature.impl

import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool

import net.minecraft.core.registries.BuiltInRegistries
import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

/**
 * Warms block state definitions at startup and provides a lazily created
 * ForkJoinPool for reload work.
 */
object FastLoad : FeatureBase() {

    override val id = "fast_load"
    override val page = "performance"
    override val group = "resources"
    override val enabledByDefault = true
    override val impact = OptionImpact.MEDIUM
    override val applyEffect = ApplyEffect.RESTART_GAME

    private val reloadPoolDelegate = lazy {
        // Twice the processor count, floored at 4: one core gives 2, raised to 4; eight cores give
        // 16.
        val threads = Runtime.getRuntime().availableProcessors() * 2
        ForkJoinPool(threads.coerceAtLeast(4))
    }

    val reloadPool: ExecutorService by reloadPoolDelegate

    override fun init() {
        // Recomputes the pool size instead of reading reloadPool, so logging here does not create
        // the pool.
        Logger.debug("FastLoad", "Reload pool: %d threads",
            (Runtime.getRuntime().availableProcessors() * 2).coerceAtLeast(4))
        warmRegistries()
    }

    override fun onDisable() {
        // Checking the delegate first avoids building a pool just to shut it down.
        if (reloadPoolDelegate.isInitialized()) reloadPool.shutdownNow()
        Logger.debug("FastLoad", "Disabled, pool shut down")
    }

    private fun warmRegistries() {
        // Walk every registered block and touch its list of possible states.
        try {
            val start = System.nanoTime()
            var count = 0
            for (block in BuiltInRegistries.BLOCK) {
                block.stateDefinition.possibleStates
                // Counts one per block, however many states that block has.
                count++
            }
            val ms = (System.nanoTime() - start) / 1_000_000.0
            Logger.debug("FastLoad", "Warmed %d block states in %.1f ms", count, ms)
        } catch (t: Throwable) {
            Logger.debug("FastLoad", "Registry warm-up skipped: %s",
                t.message ?: "Unknown")
        }
    }
}
