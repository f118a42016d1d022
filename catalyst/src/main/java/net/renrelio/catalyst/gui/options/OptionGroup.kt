/*
 * Collects options into an ordered group with an optional header and an optional collapsible
 * section. The builder appends options in call order, and build copies the list so that later
 * builder calls leave an already built group unchanged.
 */
package net.renrelio.catalyst.gui.options

import net.minecraft.network.chat.Component

/**
 * Groups related options together with an optional header.
 */
class OptionGroup(
    val name: Component?,
    val options: List<Option<*>>,
    val collapsible: Collapsible? = null
) {
    class Builder {
        private var name: Component? = null
        private val options: MutableList<Option<*>> = mutableListOf()
        private var collapsible: Collapsible? = null

        fun name(name: Component?): Builder {
            this.name = name
            return this
        }

        fun option(option: Option<*>): Builder {
            this.options.add(option)
            return this
        }

        fun options(vararg options: Option<*>): Builder {
            this.options.addAll(options)
            return this
        }

        /**
         * Each call replaces the previous collapsible setting; without this call the group has no
         * collapsible section at all.
         */
        fun collapsible(label: Component, defaultExpanded: Boolean = false): Builder {
            this.collapsible = Collapsible(label, defaultExpanded)
            return this
        }

        fun build(): OptionGroup {
            return OptionGroup(name, options.toList(), collapsible)
        }
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
