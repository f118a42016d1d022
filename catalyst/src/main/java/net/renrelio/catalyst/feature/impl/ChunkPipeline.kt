/*
 * Declares the chunk pipeline feature in the rendering group of the performance page, enabled by
 * default and marked high impact. Its init is empty.
 */
package net.renrelio.catalyst.feature.impl

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.OptionImpact

object ChunkPipeline : FeatureBase() {

    override val id = "chunk_pipeline"
    override val page = "performance"
    override val group = "rendering"
    override val enabledByDefault = true

    override val impact = OptionImpact.HIGH

    override fun init() {
    }
}
