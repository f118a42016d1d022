package net.renrelio.catalyst.feature.impl.chunk

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.IntSetting
import net.renrelio.catalyst.feature.SubOf
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

/**
 * Chunk Pool — background worker thread count.
 *
 * ## How it works
 *
 * - `thread_count = 0` (auto/vanilla default) — vanilla picks the thread
 *   count itself.
 *
 * - `thread_count > 0` — CatalystPreLaunch puts the configured value in the
 *   `max.bg.threads` JVM property.  [init] checks whether the property
 *   carries that value and warns when it does not.
 *
 * ## Effect
 *
 * `RESTART_GAME` — changing the thread count in the settings screen only
 * takes effect after restarting the game.
 *
 * ## Default
 *
 * `Disabled` — begin from the vanilla baseline.
 */
@SubOf(parentId = "chunk_pipeline")
object ChunkPool : FeatureBase() {

    override val id = "chunk_pool"
    override val page = "performance"
    override val group = "rendering"
    override val enabledByDefault = false
    override val impact = OptionImpact.MEDIUM
    override val applyEffect = ApplyEffect.RESTART_GAME

    /**
     * Maximum background chunk-building threads.
     *
     * - 0 = auto (vanilla default).
     * - 1–32 = explicit count.
     */
    val threadCount = intSetting(
        key = "thread_count",
        default = THREAD_COUNT_DEFAULT,
        min = THREAD_COUNT_MIN,
        max = THREAD_COUNT_MAX,
        step = 1,
        impact = OptionImpact.MEDIUM,
    ) { v -> if (v == 0) "auto" else "$v threads" }

    /**
     * Only reads and reports; this never sets the JVM property, so a changed count needs a restart
     * to show up.
     */
    override fun init() {
        val n = threadCount.value
        // Null when the property is unset, so with n > 0 that falls through to the warning branch.
        val applied = System.getProperty(MAX_BG_THREADS_PROPERTY)
        when {
            // Matched as a string, so a property value like "08" or " 8" counts as not applied
            // even if it parses to 8.
            n > 0 && applied == n.toString() ->
                Logger.info(
                    "ChunkPool",
                    "Background worker threads = %d (applied)",
                    n,
                )
            // Zero (auto) never reaches here; the warning is only for an explicit count the
            // property does not carry.
            n > 0 ->
                Logger.warn(
                    "ChunkPool",
                    "Background worker threads = %d requested but JVM property not applied; restart game",
                    n,
                )
            else ->
                Logger.debug("ChunkPool", "Background worker threads = vanilla default")
        }
    }

    /**
     * With 0 as both the minimum and the default, a fresh config means auto, and the vanilla
     * default is left alone.
     */
    private const val THREAD_COUNT_MIN = 0
    private const val THREAD_COUNT_MAX = 32
    private const val THREAD_COUNT_DEFAULT = 0

    /** JVM property holding the background worker thread count. */
    const val MAX_BG_THREADS_PROPERTY = "max.bg.threads"

    /** Config key of the thread count setting. */
    const val CONFIG_KEY = "chunk_pool.thread_count"

    /** Compound feature ID of this feature. */
    const val COMPOUND_FEATURE_ID = "chunk_pipeline.chunk_pool"
}
