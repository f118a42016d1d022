/*
 * Declares the section entity filter feature in the rendering group of the performance page,
 * enabled by default with low impact. It sets its apply effect to RELOAD_CHUNKS, and its init only
 * writes a debug log line.
 */
package net.renrelio.catalyst.feature.impl

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

object SectionEntityFilter : FeatureBase() {

    override val id = "section_entity_filter"
    override val page = "performance"
    override val group = "rendering"
    override val enabledByDefault = true

    override val impact = OptionImpact.LOW
    override val applyEffect = ApplyEffect.RELOAD_CHUNKS

    override fun init() {
        Logger.debug("SectionEntityFilter", "SectionCopy block entity filter active (section-scoped copies)")
    }
}
