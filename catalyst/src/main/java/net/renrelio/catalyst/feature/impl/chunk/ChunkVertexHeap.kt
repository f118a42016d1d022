package net.renrelio.catalyst.feature.impl.chunk

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.IntSetting
import net.renrelio.catalyst.feature.SubOf
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

/**
 * Configures the size of the heap used for chunk vertex data.
 *
 * Size is configurable from 128 MB (default) to 512 MB in 64 MB steps.
 */
@SubOf(parentId = "chunk_pipeline")
object ChunkVertexHeap : FeatureBase() {
    override val id = "chunk_vertex_heap"
    override val page = "performance"
    override val group = "rendering"
    override val enabledByDefault = false
    override val impact = OptionImpact.HIGH
    override val applyEffect = ApplyEffect.RELOAD_CHUNKS

    /**
     * Steps of 64 from 128 allow only 128, 192, 256, 320, 384, 448 and 512.
     */
    val heapSizeMb = intSetting(
        key = "heap_size_mb",
        default = 128,
        min = 128,
        max = 512,
        step = 64,
        impact = OptionImpact.HIGH,
    ) { "${it}MB" }

    /** Heap size in bytes. */
    fun heapSizeBytes(): Int = heapSizeMb.value * 1024 * 1024

    override fun init() {
        Logger.debug("ChunkVertexHeap", "Chunk vertex heap configured to %dMB", heapSizeMb.value)
    }
}
