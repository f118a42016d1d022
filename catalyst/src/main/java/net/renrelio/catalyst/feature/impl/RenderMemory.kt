/*
 * Declares the render memory feature in the rendering group of the performance page, enabled by
 * default and marked high impact. It overrides the apply effect with RESTART_GAME, and its init is
 * empty.
 */
package net.renrelio.catalyst.feature.impl

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact

object RenderMemory : FeatureBase() {

    override val id = "render_memory"
    override val page = "performance"
    override val group = "rendering"
    override val enabledByDefault = true

    override val impact = OptionImpact.HIGH
    override val applyEffect = ApplyEffect.RESTART_GAME

    override fun init() {
    }
}
