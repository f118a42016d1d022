/*
 * Declares a render_memory sub-feature made only of constant metadata. Its init logs one debug
 * line under the PostChainScratch tag and keeps no state.
 */
package net.renrelio.catalyst.feature.impl.rendermemory

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.SubOf
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

/**
 * Reuses the PostChain render-target map.
 */
@SubOf(parentId = "render_memory")
object PostChainScratch : FeatureBase() {
    /**
     * The id is "post_chain", not derived from the object name, so any lookup of this feature by
     * id must use this exact string.
     */
    override val id = "post_chain"
    override val page = "performance"
    override val group = "rendering"
    override val enabledByDefault = true
    override val impact = OptionImpact.LOW
    override val applyEffect = ApplyEffect.RESTART_GAME
    override fun init() {
        Logger.debug("PostChainScratch", "PostChain render-target map reuse active")
    }
}
