/*
 * Declares the restart-only intern_ids option; it logs the StringInterner cache size at init and
 * empties that cache when disabled.
 */
package net.renrelio.catalyst.feature.impl

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger
import net.renrelio.catalyst.util.StringInterner

object InternIds : FeatureBase() {

    override val id = "intern_ids"
    override val page = "performance"
    override val group = "memory"
    override val enabledByDefault = true
    override val impact = OptionImpact.LOW
    override val applyEffect = ApplyEffect.RESTART_GAME

    override fun init() {
        Logger.debug("InternIds", "String interning active — cache size: %d", StringInterner.size)
    }

    override fun onDisable() {
        // Clearing drops the cached entries, while the restart requirement covers turning
        // interning itself off.
        StringInterner.clear()
        Logger.debug("InternIds", "Disabled, intern cache cleared")
    }
}
