/*
 * Declares the atlas animation feature in the rendering group of the performance page, enabled by
 * default with low impact. Its init only writes a debug log line.
 */
package net.renrelio.catalyst.feature.impl

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

object AtlasAnimOpt : FeatureBase() {

    override val id = "atlas_anim_opt"
    override val page = "performance"
    override val group = "rendering"
    override val enabledByDefault = true

    override val impact = OptionImpact.LOW

    override fun init() {
        Logger.debug("AtlasAnimOpt", "Atlas animation loop optimization active (zero-alloc anyMatch)")
    }
}
