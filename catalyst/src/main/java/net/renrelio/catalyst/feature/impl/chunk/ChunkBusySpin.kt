package net.renrelio.catalyst.feature.impl.chunk

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.SubOf
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

/**
 * Replaces the busy-spin while waiting for a GPU buffer with a short park.
 */
@SubOf(parentId = "chunk_pipeline")
object ChunkBusySpin : FeatureBase() {
    override val id = "chunk_busy_spin"
    override val page = "performance"
    override val group = "rendering"
    override val enabledByDefault = true
    override val impact = OptionImpact.MEDIUM

    /**
     * Park duration in nanoseconds (500 µs).
     */
    const val PARK_NANOS = 500_000L

    /**
     * Only logs; the park itself is not done here. PARK_NANOS / 1_000 turns 500_000 ns into 500 µs
     * for the message.
     */
    override fun init() {
        Logger.debug(
            "ChunkBusySpin",
            "GPU buffer busy-spin replaced with park (${PARK_NANOS / 1_000}\u03bcs)",
        )
    }
}
