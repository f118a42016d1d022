/*
 * Declares a medium-impact memory feature, on by default, that takes effect after a game restart.
 * Its only action beyond logging is in onDisable, which empties the shared ScratchPool.
 */
package net.renrelio.catalyst.feature.impl

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger
import net.renrelio.catalyst.util.ScratchPool

object ScratchBuffers : FeatureBase() {
    override val id = "scratch_buffers"
    override val page = "performance"
    override val group = "memory"
    override val enabledByDefault = true
    override val impact = OptionImpact.MEDIUM
    override val applyEffect = ApplyEffect.RESTART_GAME

    override fun init() { Logger.debug("ScratchBuffers", "Thread-local scratch pools active") }
    /**
     * The pools are cleared before the log line, so the message is written only after clear
     * returns.
     */
    override fun onDisable() { ScratchPool.clear(); Logger.debug("ScratchBuffers", "Disabled, pools cleared") }
}
