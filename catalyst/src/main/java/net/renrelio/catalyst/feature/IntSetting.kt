/*
 * Integer feature setting kept in FeatureRegistry under its config key and shown as a slider whose
 * binding reads and writes that same stored value.
 */
package net.renrelio.catalyst.feature

import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.gui.options.SliderControl

class IntSetting(
    featureId: String,
    key: String,
    defaultValue: Int,
    val min: Int,
    val max: Int,
    val step: Int = 1,
    impact: OptionImpact? = null,
    val formatter: (Int) -> String = { it.toString() },
) : AbstractFeatureSetting<Int>(featureId, key, defaultValue, impact) {

    override var value: Int
        get() = FeatureRegistry.getConfigInt(configKey, default)
        set(v) {
            FeatureRegistry.setConfig(configKey, v)
            // Runs after the registry write, so listeners see the stored value; slider edits reach
            // it too.
            valueChangedListener?.invoke(v)
        }

    override fun toOption(): Option<Int> = baseBuilder()
        .control(SliderControl.of(value, min, max, step, formatter))
        .binding({ value }, { value = it })
        .build()
}
