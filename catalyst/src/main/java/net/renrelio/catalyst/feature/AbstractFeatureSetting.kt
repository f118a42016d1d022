/*
 * Base class for feature settings that derives every setting's identifiers from the featureId and
 * key pair.
 */
package net.renrelio.catalyst.feature

import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionImpact

abstract class AbstractFeatureSetting<T>(
    override val featureId: String,
    override val key: String,
    override val default: T,
    override val impact: OptionImpact?,
) : FeatureSetting<T> {

    /**
     * For featureId "hud" and key "scale", this is "hud.scale".
     */
    protected val configKey: String = "$featureId.$key"

    var valueChangedListener: ((T) -> Unit)? = null

    /**
     * Starts an Option builder with translation keys such as catalyst.option.hud.scale.name, and
     * sets impact only when it is non-null.
     */
    protected fun baseBuilder(): Option.Builder<T> = Option.builder<T>()
        .name(Component.translatable("catalyst.option.$featureId.$key.name"))
        .tooltip(Component.translatable("catalyst.option.$featureId.$key.desc"))
        .apply { impact?.let { this.impact(it) } }
}
