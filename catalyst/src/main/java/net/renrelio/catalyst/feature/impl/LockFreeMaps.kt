/*
 * Declares the restart-only lockfree_maps option on the threading group, whose hooks only write
 * debug log lines.
 */
package net.renrelio.catalyst.feature.impl

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

object LockFreeMaps : FeatureBase() {

    override val id = "lockfree_maps"
    override val page = "performance"
    override val group = "threading"
    override val enabledByDefault = true
    override val impact = OptionImpact.LOW
    override val applyEffect = ApplyEffect.RESTART_GAME

    override fun init() {
        Logger.debug("LockFreeMaps", "Lock-free particle queue active")
    }

    override fun onDisable() {
        Logger.debug("LockFreeMaps", "Disabled")
    }
}
