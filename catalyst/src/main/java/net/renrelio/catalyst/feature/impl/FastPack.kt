/*
 * Declares a resources-group performance toggle, on by default, whose changes take effect after a
 * game restart. Its init and onDisable do nothing but log, init at info level and onDisable at
 * debug.
 */
package net.renrelio.catalyst.feature.impl

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

/**
 * Feature toggle for zip resource-pack preloading; changes apply after a
 * game restart.
 */
object FastPack : FeatureBase() {

    override val id = "fast_pack"
    override val page = "performance"
    override val group = "resources"
    override val enabledByDefault = true
    override val impact = OptionImpact.MEDIUM
    override val applyEffect = ApplyEffect.RESTART_GAME

    override fun init() {
        Logger.info("FastPack", "Zip pack preloading active")
    }

    override fun onDisable() {
        Logger.debug("FastPack", "Disabled")
    }
}
