/*
 * Declares a high-impact rendering feature, on by default, with separate block-distance limits for
 * signs and beacons. It also exposes squared forms of both limits for comparison against squared
 * distances.
 */
package net.renrelio.catalyst.feature.impl

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.IntSetting
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

object RenderCull : FeatureBase() {
    override val id = "render_cull"
    override val page = "performance"
    override val group = "rendering"
    override val enabledByDefault = true
    override val impact = OptionImpact.HIGH

    /**
     * The arguments are key, default, min and max. Beacon also passes a step of 16, and the lambda
     * formats the shown label.
     */
    val signDist: IntSetting = intSetting("sign_dist", 5, 2, 32, impact = OptionImpact.MEDIUM) { "$it blocks" }
    val beaconDist: IntSetting = intSetting("beacon_dist", 256, 32, 512, 16, OptionImpact.LOW) { "$it blocks" }

    override fun init() { Logger.debug("RenderCull", "Feature initialized") }
    /**
     * Squares in Int, then converts. A value of 5 gives 25.0, and 512 gives 262144.0, far below
     * Int overflow.
     */
    val signDistSq: Double get() = (signDist.value * signDist.value).toDouble()
    val beaconDistSq: Double get() = (beaconDist.value * beaconDist.value).toDouble()
}
