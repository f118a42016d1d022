/*
 * Declares a render_memory sub-feature whose properties are all constants. Its init only writes a
 * debug log line under the PosePool tag and keeps no state of its own.
 */
package net.renrelio.catalyst.feature.impl.rendermemory

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.SubOf
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

/**
 * Pose pool — reuse of pose objects and matrices on SubmitNodeCollection.
 */
@SubOf(parentId = "render_memory")
object PosePool : FeatureBase() {
    override val id = "pose_pool"
    override val page = "performance"
    override val group = "rendering"
    override val enabledByDefault = true
    /**
     * HIGH, compared with MEDIUM for FrameScratch and LOW for PostChainScratch under the same
     * parent.
     */
    override val impact = OptionImpact.HIGH
    override val applyEffect = ApplyEffect.RESTART_GAME
    override fun init() {
        Logger.debug("PosePool", "Pose/matrix pooling active on SubmitNodeCollection")
    }
}
