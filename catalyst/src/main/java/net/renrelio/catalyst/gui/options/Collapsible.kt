/*
 * Pairs a section label with an ExpandState. Every member other than label forwards to that state,
 * so setting expanded here is the same as setting it on state.
 */
package net.renrelio.catalyst.gui.options

import net.minecraft.network.chat.Component

class Collapsible(
    val label: Component,
    defaultExpanded: Boolean = false
) {
    val state = ExpandState(defaultExpanded)
    
    var expanded: Boolean
        get() = state.expanded
        set(value) {
            state.expanded = value
        }
    
    fun toggle() = state.toggle()
    
    fun reset() = state.reset()

    fun childrenHeight(count: Int, optionH: Int, gap: Int): Int {
        return state.childrenHeight(count, optionH, gap)
    }
}
