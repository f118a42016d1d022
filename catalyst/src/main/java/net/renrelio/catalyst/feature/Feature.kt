/*
 * Describes a feature: by default it sits on the general page in the features group, enabled,
 * supported, with no options; implementers supply id and init, and register or registerSub hand it
 * to FeatureRegistry.
 */
package net.renrelio.catalyst.feature

import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionImpact

interface Feature {
    val id: String
    val page: String get() = "general"
    val group: String get() = "features"
    val enabledByDefault: Boolean get() = true
    val impact: OptionImpact? get() = null
    val applyEffect: ApplyEffect get() = ApplyEffect.INSTANT
    fun supportStatus(): SupportStatus = SupportStatus.Supported
    /**
     * Derived from supportStatus, so overriding that alone changes it.
     */
    fun isSupported(): Boolean = supportStatus().isSupported
    fun createOptions(): List<Option<*>> = emptyList()

    fun init()
    fun onEnable() {}
    fun onDisable() {}

    fun register() { FeatureRegistry.register(this) }
    fun registerSub(sub: Feature) { FeatureRegistry.registerSub(this, sub) }
}
