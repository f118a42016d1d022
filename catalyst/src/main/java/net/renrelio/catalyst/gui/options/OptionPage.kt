/*
 * Holds a named page of option groups, with an optional badge and icon, and runs bulk operations
 * across its options. getAllOptions flattens the groups into one list, and hasChanges,
 * changedFlags, applyAll and resetAll each rebuild that list on every call. The nested Builder
 * gathers fields in any order and build turns them into a page.
 */
package net.renrelio.catalyst.gui.options

import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.render.Icon
import net.renrelio.catalyst.gui.widgets.Badge

/**
 * A page containing multiple option groups.
 */
class OptionPage(
    val name: Component,
    val groups: List<OptionGroup>,
    val badge: Badge? = null,
    val icon: Icon? = null
) {
    /** Get all options from all groups */
    fun getAllOptions(): List<Option<*>> = groups.flatMap { group ->
        group.options.flatMap { opt ->
            val result = mutableListOf<Option<*>>(opt)
            // Each option is followed by its expandable children and then each child's own
            // children, so only two levels below a group option are collected; an option reachable
            // twice appears twice and is applied or reset twice.
            opt.expandable?.children?.let { children ->
                children.forEach { child ->
                    result.add(child)
                    child.expandable?.children?.let { result.addAll(it) }
                }
            }
            result
        }
    }

    /** Check if any option has unsaved changes */
    fun hasChanges(): Boolean = getAllOptions().any { it.hasChanged }

    /** Get combined flags for all changed options */
    fun changedFlags(): Set<OptionFlag> = getAllOptions()
        .filter { it.hasChanged }
        .flatMapTo(mutableSetOf()) { it.flags }

    /** Apply all changes */
    fun applyAll() {
        getAllOptions().forEach { it.apply() }
    }

    /** Reset all options */
    fun resetAll() {
        getAllOptions().forEach { it.reset() }
    }

    class Builder {
        private var name: Component = Component.empty()
        private val groups = mutableListOf<OptionGroup>()
        private var badge: Badge? = null
        private var icon: Icon? = null

        fun name(name: Component) = apply { this.name = name }
        fun group(group: OptionGroup) = apply { groups.add(group) }
        fun groups(vararg groups: OptionGroup) = apply { this.groups.addAll(groups) }
        fun badge(badge: Badge?) = apply { this.badge = badge }
        fun icon(icon: Icon?) = apply { this.icon = icon }

        /**
         * toList copies the groups, so later group or groups calls on this builder leave a built
         * page unchanged; an unset name stays Component.empty().
         */
        fun build() = OptionPage(name, groups.toList(), badge, icon)
    }

    companion object {
        fun builder() = Builder()
    }
}
