/*
 * Holds one setting as a staged edit: the value is read from its binding once at construction,
 * edits change only a pending copy, and apply writes that copy through the binding and makes it
 * the new baseline. reset drops pending edits back to the baseline, while refresh rereads the
 * binding and replaces both. Options are usually made with Builder, whose build step requires a
 * control and a binding and wraps any children into an ExpandableOption.
 */
package net.renrelio.catalyst.gui.options

import java.util.function.Consumer
import java.util.function.Supplier
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.feature.SupportStatus
import net.renrelio.catalyst.gui.widgets.Badge

/**
 * Represents a single option in the settings screen.
 */
class Option<T>(
    val name: Component,
    val tooltip: Component?,
    val control: Control<T>,
    val binding: OptionBinding<T>,
    val flags: Set<OptionFlag> = emptySet(),
    val enabled: Supplier<Boolean> = Supplier { true },
    val impact: OptionImpact? = null,
    val applyEffect: ApplyEffect? = null,
    val supportStatus: SupportStatus = SupportStatus.Supported,
    val expandable: ExpandableOption? = null,
    val badge: Badge? = null
) {
    // The binding's getter runs here at construction, so later changes to the underlying source
    // stay unseen until refresh is called.
    private var originalVal: T = binding.get()
    private var pendingVal: T = originalVal

    // Reads and writes only the pending copy; the binding is not touched until apply.
    var value: T
        get() = pendingVal
        set(newValue) {
            pendingVal = newValue
        }

    val originalValue: T get() = originalVal

    // Compared with equals, so an edit that returns to the start, such as 4 to 8 and back to 4,
    // counts as unchanged.
    val hasChanged: Boolean get() = pendingVal != originalVal

    val isEnabled: Boolean get() = enabled.get()

    // The binding is written before the baseline moves, so if the setter throws, originalVal keeps
    // its old value and the edit stays pending.
    fun apply() {
        binding.set(pendingVal)
        originalVal = pendingVal
    }

    fun reset() {
        pendingVal = originalVal
    }

    // Unlike reset, this rereads the binding, so outside changes become the new baseline and any
    // pending edit is discarded.
    fun refresh() {
        originalVal = binding.get()
        pendingVal = originalVal
    }

    class Builder<T> {
        private var name: Component = Component.empty()
        private var tooltip: Component? = null
        private var control: Control<T>? = null
        private var binding: OptionBinding<T>? = null
        /**
         * A set, so adding the same flag twice through flag or flags keeps a single entry.
         */
        private var flags: MutableSet<OptionFlag> = mutableSetOf()
        private var enabled: Supplier<Boolean> = Supplier { true }
        private var impact: OptionImpact? = null
        private var applyEffect: ApplyEffect? = null
        private var supportStatus: SupportStatus = SupportStatus.Supported
        private var children: List<Option<*>> = emptyList()
        private var defaultExpanded: Boolean = false
        private var badge: Badge? = null

        fun name(name: Component): Builder<T> {
            this.name = name
            return this
        }

        fun tooltip(tooltip: Component?): Builder<T> {
            this.tooltip = tooltip
            return this
        }

        fun control(control: Control<T>): Builder<T> {
            this.control = control
            return this
        }

        fun binding(binding: OptionBinding<T>): Builder<T> {
            this.binding = binding
            return this
        }

        fun binding(getter: Supplier<T>, setter: Consumer<T>): Builder<T> {
            this.binding = OptionBinding.of(getter, setter)
            return this
        }

        fun flag(flag: OptionFlag): Builder<T> {
            this.flags.add(flag)
            return this
        }

        fun flags(vararg flags: OptionFlag): Builder<T> {
            this.flags.addAll(flags)
            return this
        }

        fun enabled(enabled: Supplier<Boolean>): Builder<T> {
            this.enabled = enabled
            return this
        }

        fun impact(impact: OptionImpact): Builder<T> {
            this.impact = impact
            return this
        }

        fun applyEffect(effect: ApplyEffect): Builder<T> {
            this.applyEffect = effect
            return this
        }

        fun supportStatus(status: SupportStatus): Builder<T> {
            this.supportStatus = status
            return this
        }

        /**
         * Replaces any children given earlier instead of appending; calling it with no options
         * leaves the list empty, so build makes no ExpandableOption.
         */
        fun children(vararg opts: Option<*>, defaultExpanded: Boolean = false): Builder<T> {
            this.children = opts.toList()
            this.defaultExpanded = defaultExpanded
            return this
        }

        fun badge(badge: Badge?): Builder<T> {
            this.badge = badge
            return this
        }

        fun build(): Option<T> {
            // Control and binding have no defaults and fail with IllegalArgumentException, while
            // name falls back to an empty component.
            val control = this.control ?: throw IllegalArgumentException("Control must be set")
            val binding = this.binding ?: throw IllegalArgumentException("Binding must be set")
            // Only a non-empty child list gets an expand state, seeded with the defaultExpanded
            // passed to children.
            val expandable = if (children.isNotEmpty()) {
                ExpandableOption(children, ExpandState(defaultExpanded))
            } else null

            return Option(
                name = name,
                tooltip = tooltip,
                control = control,
                binding = binding,
                flags = flags,
                enabled = enabled,
                impact = impact,
                applyEffect = applyEffect,
                supportStatus = supportStatus,
                expandable = expandable,
                badge = badge
            )
        }
    }

    companion object {
        fun <T> builder(): Builder<T> = Builder()
    }
}
