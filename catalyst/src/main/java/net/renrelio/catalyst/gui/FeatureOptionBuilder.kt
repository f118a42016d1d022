/*
 * Turns the registered features into one settings group for a given page and group. It first
 * gathers every sub-feature in the registry, so only features that are nobody's sub-feature can be
 * top-level entries. Each matching feature becomes a Boolean tick-box option bound to
 * FeatureRegistry's enabled state. When the feature is supported, its sub-features' tick-boxes and
 * then its own settings are attached as children. A sub-feature's tick-box carries that
 * sub-feature's settings one level further down. Apply effects are passed through and, for two of
 * them, also turned into option flags.
 */
package net.renrelio.catalyst.gui

import net.minecraft.network.chat.Component
import net.renrelio.catalyst.feature.Feature
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.feature.SupportStatus
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionFlag
import net.renrelio.catalyst.gui.options.OptionGroup
import net.renrelio.catalyst.gui.options.TickBoxControl

/**
 * Builds Option lists from the features registered in FeatureRegistry.
 */
object FeatureOptionBuilder {

    /**
     * Create an OptionGroup for a specific page and group, or null if no feature belongs to it.
     * Sub-features are bound through their compound IDs and shown as children of their parent.
     */
    fun createOptionGroup(page: String, group: String): OptionGroup? {
        val options = mutableListOf<Option<*>>()

        val allFeatures = FeatureRegistry.getAll()
        // Set membership relies on Feature equality; a feature listed as a sub-feature of any
        // parent is left out of the top level here, so it only appears nested.
        val allSubFeatures = allFeatures.flatMap { FeatureRegistry.getSubFeatures(it.id) }.toSet()

        val primaryFeatures = allFeatures.filter {
            it.page == page && it.group == group && it !in allSubFeatures
        }

        for (feature in primaryFeatures) {
            val featureId = feature.id
            val status = feature.supportStatus()
            val subs = FeatureRegistry.getSubFeatures(featureId)

            val childOpts = mutableListOf<Option<*>>()

            // An unsupported feature gets no children at all, neither sub-feature toggles nor its
            // own settings; only its own tick-box with its status is shown.
            if (status.isSupported) {
                for (sub in subs) {
                    // Sub-feature state is read and written under the id from subId, not sub.id,
                    // while the translation keys below still use sub.id.
                    val subCompoundId = FeatureRegistry.subId(feature, sub)
                    val subStatus = sub.supportStatus()
                    val subFlag = applyEffectToFlag(sub.applyEffect)
                    // The binding lambdas query the registry on every call, so they reflect later
                    // changes; the control's initial value is only a snapshot taken at build time.
                    val subBuilder = Option.builder<Boolean>()
                        .name(Component.translatable("catalyst.feature.${sub.id}.name"))
                        .tooltip(Component.translatable("catalyst.feature.${sub.id}.desc"))
                        .control(TickBoxControl.of(FeatureRegistry.isEnabled(subCompoundId)))
                        .binding({ FeatureRegistry.isEnabled(subCompoundId) }, { FeatureRegistry.setEnabled(subCompoundId, it) })
                        .supportStatus(subStatus)
                    sub.impact?.let(subBuilder::impact)
                    subBuilder.applyEffect(sub.applyEffect)
                    subFlag?.let(subBuilder::flag)
                    val subSettings = sub.createOptions()
                    if (subSettings.isNotEmpty()) {
                        // A sub-feature's own settings are nested one level deeper.
                        subBuilder.children(*subSettings.toTypedArray())
                    }
                    childOpts.add(subBuilder.build())
                }
                // Child order is fixed: sub-feature toggles first, then the parent's own settings.
                childOpts.addAll(feature.createOptions())
            }

            val flag = applyEffectToFlag(feature.applyEffect)

            val optionBuilder = Option.builder<Boolean>()
                .name(Component.translatable("catalyst.feature.${featureId}.name"))
                .tooltip(Component.translatable("catalyst.feature.${featureId}.desc"))
                .control(TickBoxControl.of(FeatureRegistry.isEnabled(featureId)))
                .binding({ FeatureRegistry.isEnabled(featureId) }, { FeatureRegistry.setEnabled(featureId, it) })
                .supportStatus(status)

            feature.impact?.let(optionBuilder::impact)
            optionBuilder.applyEffect(feature.applyEffect)
            flag?.let(optionBuilder::flag)

            if (childOpts.isNotEmpty()) {
                optionBuilder.children(*childOpts.toTypedArray())
            }

            options.add(optionBuilder.build())
        }

        // Returns null rather than an empty group, so the caller can skip groups where no feature
        // matched the page and group.
        if (options.isEmpty()) return null

        return OptionGroup.builder()
            .name(Component.translatable("catalyst.group.$group"))
            .options(*options.toTypedArray())
            .build()
    }

    /**
     * Only two apply effects map to a flag; any other effect yields null, and then no flag is set
     * at all, although applyEffect is still passed to the builder.
     */
    private fun applyEffectToFlag(effect: ApplyEffect): OptionFlag? = when (effect) {
        ApplyEffect.RELOAD_CHUNKS -> OptionFlag.REQUIRES_RENDERER_RELOAD
        ApplyEffect.RESTART_GAME -> OptionFlag.REQUIRES_GAME_RESTART
        else -> null
    }
}
