/*
 * Backs one feature's boolean setting with FeatureRegistry config under the key "featureId.key",
 * and builds a tick-box Option bound to it.
 */
package net.renrelio.catalyst.feature

import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.gui.options.TickBoxControl

class BoolSetting(
    override val featureId: String,
    override val key: String,
    override val default: Boolean,
    override val impact: OptionImpact? = null
) : FeatureSetting<Boolean> {

    /**
     * For featureId "zoom" and key "smooth" this is "zoom.smooth"; every get and set of value goes
     * through it.
     */
    private val configKey = "$featureId.$key"

    override var value: Boolean
        get() = FeatureRegistry.getConfigBool(configKey, default)
        set(v) { FeatureRegistry.setConfig(configKey, v) }

    /**
     * The binding reads and writes value, so changes made in the Option reach the registry; impact
     * is set only when given.
     */
    override fun toOption(): Option<Boolean> =
        Option.builder<Boolean>()
            .name(Component.translatable("catalyst.option.${featureId}.${key}.name"))
            .tooltip(Component.translatable("catalyst.option.${featureId}.${key}.desc"))
            .control(TickBoxControl.of(value))
            .binding({ value }, { value = it })
            .apply { if (impact != null) impact(impact) }
            .build()
}
