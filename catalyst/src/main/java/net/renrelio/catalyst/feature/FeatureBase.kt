/*
 * Base for features that records every setting made through intSetting or boolSetting, so
 * createOptions returns their options in creation order; resolveThreadCount turns a configured
 * count into one to use.
 */
package net.renrelio.catalyst.feature

import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionImpact

abstract class FeatureBase : Feature {

    private val _settings = mutableListOf<FeatureSetting<*>>()

    /**
     * Keys the setting by this feature's id and appends it to the list.
     */
    protected fun intSetting(
        key: String,
        default: Int,
        min: Int,
        max: Int,
        step: Int = 1,
        impact: OptionImpact? = null,
        formatter: (Int) -> String = { it.toString() }
    ): IntSetting =
        IntSetting(id, key, default, min, max, step, impact, formatter)
            .also { _settings.add(it) }

    protected fun boolSetting(
        key: String,
        default: Boolean,
        impact: OptionImpact? = null
    ): BoolSetting =
        BoolSetting(id, key, default, impact)
            .also { _settings.add(it) }

    /**
     * Each call builds new Option objects from the settings' current values.
     */
    override fun createOptions(): List<Option<*>> = _settings.map { it.toOption() }

    // A non-positive value means "auto": half the available processors, at least 2
    protected fun resolveThreadCount(configured: Int): Int =
        if (configured > 0) configured
        else (Runtime.getRuntime().availableProcessors() / 2).coerceAtLeast(2)
}
