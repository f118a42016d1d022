/*
 * Declares the fast_random option on the memory group, enabled by default and applied only after a
 * game restart; its hooks only write log lines.
 */
package net.renrelio.catalyst.feature.impl

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

object FastRandom : FeatureBase() {
    override val id = "fast_random"
    override val page = "performance"
    override val group = "memory"
    override val enabledByDefault = true
    override val impact = OptionImpact.MEDIUM
    override val applyEffect = ApplyEffect.RESTART_GAME

    override fun init() {
        Logger.debug("FastRandom", "Xoshiro256++ random source active for client level")
    }

    override fun onDisable() {
        Logger.debug("FastRandom", "Disabled")
    }
}
