/*
 * Provides a performance feature that keeps its leaf culling mode in the feature registry config
 * as an enum ordinal and caches it in a volatile field for the static getters. init and onEnable
 * reload that cache from config. The options screen reads through readMode and writes through
 * writeMode, which updates config and cache together.
 */
package net.renrelio.catalyst.feature.impl

import net.minecraft.network.chat.Component
import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.CyclingControl
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

object LeafCulling : FeatureBase() {

    private const val MODE_KEY = "leaf_culling.mode"

    override val id: String = "leaf_culling"
    override val page: String = "performance"
    override val group: String = "rendering"
    override val enabledByDefault: Boolean = true
    override val impact: OptionImpact = OptionImpact.MEDIUM
    override val applyEffect: ApplyEffect = ApplyEffect.RELOAD_CHUNKS

    private val includeMangroveRoots = boolSetting("include_mangrove_roots", true)

    /**
     * Volatile so a mode set by init, onEnable or writeMode is visible to threads calling
     * currentMode.
     */
    @Volatile
    private var mode: LeafCullingMode = LeafCullingMode.FAST

    @JvmStatic
    fun currentMode(): LeafCullingMode = mode

    @JvmStatic
    fun isMangroveRootsIncluded(): Boolean = includeMangroveRoots.value

    // Falls back to FAST when the stored ordinal is out of range
    private fun readMode(): LeafCullingMode {
        // A missing key yields FAST's ordinal; a stored 1 maps to SMART, while a stored 5 falls to
        // the getOrElse default.
        val ordinal = FeatureRegistry.getConfigInt(
            MODE_KEY,
            LeafCullingMode.FAST.ordinal
        )
        return LeafCullingMode.entries.getOrElse(ordinal) { LeafCullingMode.FAST }
    }

    private fun writeMode(newMode: LeafCullingMode) {
        // Persists the ordinal and then updates the cached mode, so later reads from config and
        // from currentMode agree.
        FeatureRegistry.setConfig(MODE_KEY, newMode.ordinal)
        mode = newMode
    }

    override fun init() {
        mode = readMode()
        Logger.debug("LeafCulling", "Feature initialized, mode=%s", mode.name)
    }

    override fun onEnable() {
        // Re-reads config on enable rather than trusting the cached value.
        mode = readMode()
    }

    override fun createOptions(): List<Option<*>> {
        val base = super.createOptions()
        val modeOption = Option.builder<LeafCullingMode>()
            .name(Component.translatable("catalyst.option.leaf_culling.mode.name"))
            .tooltip(Component.translatable("catalyst.option.leaf_culling.mode.desc"))
            .impact(OptionImpact.MEDIUM)
            .control(
                CyclingControl.of(readMode(), LeafCullingMode.values().toList()) { mode ->
                    Component.translatable(mode.displayKey).string
                }
            )
            .binding({ readMode() }, ::writeMode)
            .build()

        // The mode option is listed before the options from the base feature.
        return listOf(modeOption) + base
    }
}
