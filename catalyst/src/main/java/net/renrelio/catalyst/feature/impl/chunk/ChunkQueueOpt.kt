/*
 * Registers a chunk_pipeline sub-feature whose code only supplies constant metadata to
 * FeatureBase. Its init writes one debug log line and changes no state.
 */
package net.renrelio.catalyst.feature.impl.chunk

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.SubOf
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

/**
 * Priority-sorted chunk compile queue: O(N log N) instead of O(N²).
 */
@SubOf(parentId = "chunk_pipeline")
object ChunkQueueOpt : FeatureBase() {
    override val id = "chunk_queue_opt"
    override val page = "performance"
    override val group = "rendering"
    override val enabledByDefault = true
    override val impact = OptionImpact.HIGH
    /**
     * RELOAD_CHUNKS here, whereas FrameScratch, PosePool and PostChainScratch all use
     * RESTART_GAME.
     */
    override val applyEffect = ApplyEffect.RELOAD_CHUNKS

    override fun init() {
        Logger.debug("ChunkQueueOpt", "Priority-sorted compile queue active (O(N log N) vs O(N\u00b2))")
    }
}
