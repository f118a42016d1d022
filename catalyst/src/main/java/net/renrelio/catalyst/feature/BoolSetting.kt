/*
 * Keeps a boolean feature setting in the registry config under its config key, calls an optional
 * listener on each write, and presents it as a tick-box option bound to that same property.
 */
package net.renrelio.catalyst.feature

import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.gui.options.TickBoxControl

/**
 * Boolean toggle setting backed by a tick-box control widget.
 */
class BoolSetting(
    featureId: String,
    key: String,
    defaultValue: Boolean,
    impact: OptionImpact? = null
) : AbstractFeatureSetting<Boolean>(featureId, key, defaultValue, impact) {

    /**
     * No backing field: every read goes to the registry, falling back to the default.
     */
    override var value: Boolean
        get() = FeatureRegistry.getConfigBool(this.configKey, this.default)
        set(value) {
            FeatureRegistry.setConfig(this.configKey, value)
            // Runs after the store, so a listener reading value sees the new one; fires even when
            // unchanged.
            valueChangedListener?.invoke(value)
        }

    /**
     * The binding goes through the property, so option edits are persisted and reach the listener.
     */
    override fun toOption(): Option<Boolean> = baseBuilder()
        .control(TickBoxControl.of(value))
        .binding({ this.value }, { this.value = it })
        .build()
}
