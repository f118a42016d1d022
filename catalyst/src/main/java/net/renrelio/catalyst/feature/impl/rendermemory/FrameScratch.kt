/*
 * Declares a render_memory sub-feature made of metadata only. The id, page, group, default state,
 * impact and apply effect are fixed constants, and init just logs a debug line.
 */
package net.renrelio.catalyst.feature.impl.rendermemory

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.SubOf
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

/**
 * Frame scratch buffers — reuses scratch storage for fog data.
 */
@SubOf(parentId = "render_memory")
object FrameScratch : FeatureBase() {
    override val id = "frame_scratch"
    override val page = "performance"
    override val group = "rendering"
    override val enabledByDefault = true
    override val impact = OptionImpact.MEDIUM
    /**
     * This is the same RESTART_GAME effect as its two render_memory siblings.
     */
    override val applyEffect = ApplyEffect.RESTART_GAME
    override fun init() {
        Logger.debug("FrameScratch", "Fog data scratch active")
    }
}
