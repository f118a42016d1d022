package net.renrelio.catalyst.gui.screens

import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionGroup
import net.renrelio.catalyst.gui.options.OptionPage
import net.renrelio.catalyst.util.FuzzyMatcher

/**
 * Searches across all option pages, groups, options, and expandable children.
 *
 * Searches option names, tooltips, and expandable child names/tooltips.
 */
public object OptionSearch {

    /**
     * Filters [pages] by [query] and returns a flattened list of [OptionGroup]s
     * containing only matching options.
     *
     * Groups with no matching options are excluded unless the group name or the
     * page name matches. Collapsibles of included groups are expanded, as are the
     * expandables of matching options.
     *
     * @param pages The full list of option pages to search across.
     * @param query  The search query string.
     * @return A flattened list of filtered [OptionGroup] instances.
     */
    public fun filter(pages: List<OptionPage>, query: String): List<OptionGroup> {
        val results = mutableListOf<OptionGroup>()
        // Groups already in the results, as themselves or as a filtered copy
        val shown = mutableSetOf<OptionGroup>()

        for (page in pages) {
            for (group in page.groups) {
                // A group copied here holds only the matching options but the same Collapsible, so
                // expanding it below also changes the original group's state.
                val matchingOptions = group.options.filter { matches(it, query) }
                if (matchingOptions.isNotEmpty()) {
                    // Create a copy of the group with only matching options
                    val filtered = OptionGroup(group.name, matchingOptions, group.collapsible)
                    // Ensure collapsible is expanded if any child matches
                    filtered.collapsible?.expanded = true
                    // Ensure expandable children are expanded if parent matches
                    for (opt in matchingOptions) {
                        // Expandable states are changed on the shared option objects; resetStates
                        // puts them back once the search ends.
                        opt.expandable?.state?.expanded = true
                    }
                    results.add(filtered)
                    shown.add(group)
                } else if (group.name != null && group.name.string.matchesFuzzy(query)) {
                    // Group name matches but no options inside do
                    group.collapsible?.expanded = true
                    results.add(group)
                    shown.add(group)
                }
            }
            // Page name matches: include all of its groups
            if (page.name.string.matchesFuzzy(query)) {
                for (group in page.groups) {
                    // A group already shown, whole or as a filtered copy from above, is not added
                    // again.
                    if (shown.add(group)) {
                        group.collapsible?.expanded = true
                        results.add(group)
                    }
                }
            }
        }

        return results
    }

    /**
     * Checks if an option matches the given query.
     * Searches option name, tooltip text, and expandable child names/tooltips.
     */
    private fun matches(option: Option<*>, query: String): Boolean {
        // Check option name
        if (option.name.string.matchesFuzzy(query)) return true
        // Check tooltip
        if (option.tooltip?.string?.matchesFuzzy(query) == true) return true
        // Check expandable children
        option.expandable?.let { exp ->
            return exp.children.any {
                // Only direct children are searched; nested children deeper down are not matched.
                it.name.string.matchesFuzzy(query) ||
                    (it.tooltip?.string?.matchesFuzzy(query) == true)
            }
        }
        return false
    }

    /**
     * Delegates to [FuzzyMatcher.matches] for the actual matching logic.
     */
    private fun String.matchesFuzzy(query: String): Boolean =
        FuzzyMatcher.matches(this, query)

    /**
     * Resets all expanded states back to their initial values.
     */
    public fun resetStates(pages: List<OptionPage>) {
        for (page in pages) {
            for (group in page.groups) {
                // Both collapsibles and expandables are reset, undoing everything filter may have
                // expanded.
                group.collapsible?.reset()
            }
            for (option in page.getAllOptions()) {
                option.expandable?.state?.reset()
            }
        }
    }
}
