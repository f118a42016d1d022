/*
 * Contract for a typed feature setting: a persisted value with a default, and a conversion into an
 * options-screen entry.
 */
package net.renrelio.catalyst.feature

import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionImpact

sealed interface FeatureSetting<T> {
    val featureId: String
    val key: String
    val default: T
    val impact: OptionImpact?

    fun toOption(): Option<T>
    var value: T
}
