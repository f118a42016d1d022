package net.renrelio.catalyst.gui.screens

import net.renrelio.catalyst.gui.options.Collapsible
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionGroup
import net.renrelio.catalyst.gui.options.OptionPage

/**
 * Remembers collapse/expand state in memory.
 *
 * Collapsibles (groups with headers) are keyed by their label, expandables
 * (indented sub-options) by their option name; [restorePages] applies the
 * saved state back to the pages.
 */
object CollapseMemory {

    /**
     * State is kept only in memory, so it is lost when the process ends. Key prefixes keep
     * collapsible and expandable entries apart even when their text matches.
     */
    private val states = HashMap<String, Boolean>()

    /** Saves a boolean state for a collapsible/expandable by its unique key. */
    fun save(key: String, expanded: Boolean) {
        states[key] = expanded
    }

    /** Returns the saved state by key, or null if unknown. */
    fun get(key: String): Boolean? {
        return states[key]
    }

    /**
     * Walks every page and restores collapsible/expandable state from saved data.
     */
    fun restorePages(pages: List<OptionPage>) {
        for (page in pages) {
            for (group in page.groups) {
                group.collapsible?.let { restoreCollapsible(it) }
                for (option in group.options) {
                    restoreExpandable(option)
                }
            }
        }
    }

    /** Saves a collapsible's current expanded state via its label. */
    fun saveCollapsible(col: Collapsible) {
        save(collapsibleKey(col), col.expanded)
    }

    /** Saves an option's expandable state, if it has one. */
    fun saveExpandable(option: Option<*>) {
        val exp = option.expandable ?: return
        save(expandableKey(option), exp.state.expanded)
    }

    private fun restoreCollapsible(col: Collapsible) {
        val key = collapsibleKey(col)
        // With no saved entry, the collapsible keeps its current state.
        val saved = states[key] ?: return
        col.expanded = saved
        // The animation progress jumps straight to its end value, so restored sections do not
        // animate open or closed again.
        if (saved) col.state.forceProgress(1f) else col.state.forceProgress(0f)
    }

    private fun restoreExpandable(option: Option<*>) {
        val exp = option.expandable
        if (exp != null) {
            val key = expandableKey(option)
            val saved = states[key]
            if (saved != null) {
                // The state is only changed when a saved entry exists. Otherwise the option keeps
                // its default.
                exp.state.expanded = saved
                if (saved) exp.state.forceProgress(1f) else exp.state.forceProgress(0f)
            }
        }
        // Children are visited whether or not this option's own state was restored. Options
        // without an expandable have no children to walk.
        exp?.children?.forEach { restoreExpandable(it) }
    }

    /**
     * The key is the displayed label text. Groups with the same label share one state, and a
     * change of language changes the key.
     */
    private fun collapsibleKey(col: Collapsible): String = "collapsible:${col.label.string}"

    private fun expandableKey(option: Option<*>): String = "expandable:${option.name.string}"
}
