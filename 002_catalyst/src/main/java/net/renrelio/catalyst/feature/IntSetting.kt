/*
 * Integer setting for a feature whose value is kept in FeatureRegistry's shared config map under
 * "featureId.key", not in this object. toOption turns it into a slider whose getter and setter go
 * back through that same entry, so the screen and every other reader see one value.
 */
package net.renrelio.catalyst.feature

import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.gui.options.SliderControl

class IntSetting(
    override val featureId: String,
    override val key: String,
    override val default: Int,
    val min: Int,
    val max: Int,
    val step: Int = 1,
    override val impact: OptionImpact? = null,
    val formatter: (Int) -> String = { it.toString() },
) : FeatureSetting<Int> {

    private val configKey = "$featureId.$key"

    override var value: Int
        get() = FeatureRegistry.getConfigInt(configKey, default)
        set(v) = FeatureRegistry.setConfig(configKey, v)

    override fun toOption(): Option<Int> {
        val name = Component.translatable("catalyst.option.$featureId.$key.name")
        val desc = Component.translatable("catalyst.option.$featureId.$key.desc")
        return Option.builder<Int>()
            .name(name)
            .tooltip(desc)
            .control(SliderControl.of(value, min, max, step, formatter))
            .binding({ value }, { value = it })
            .apply { if (impact != null) impact(impact) }
            .build()
    }
}
