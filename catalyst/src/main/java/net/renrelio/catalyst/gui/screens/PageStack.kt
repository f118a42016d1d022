package net.renrelio.catalyst.gui.screens

import net.renrelio.catalyst.gui.options.OptionPage

/**
 * Navigation stack for hierarchical [OptionPage] navigation.
 *
 * Manages a stack of [PageView] instances — each representing one level
 * of pages. Pushing a page view navigates deeper; popping returns to the
 * previous view, which still holds its active page and scroll position.
 */
public class PageStack {

    private val stack = ArrayDeque<PageView>()

    /** Pushes a new page view onto the stack, navigating one level deeper. */
    public fun push(view: PageView) {
        stack.addLast(view)
    }

    /**
     * Pops the current page view, navigating back to the previous level.
     *
     * @return `true` if a page was popped, `false` if already at the top level.
     */
    public fun pop(): Boolean {
        // The bottom level is never popped, so current() keeps a view to return after the first
        // push.
        if (stack.size <= 1) return false
        stack.removeLast()
        return true
    }

    /** Returns the current (top) page view. */
    public fun current(): PageView = stack.last()

    /** Number of levels in the navigation stack. */
    public fun depth(): Int = stack.size

    /** Whether the user can navigate back (stack has more than one level). */
    public fun canGoBack(): Boolean = stack.size > 1

    /** All pages across all levels of the navigation stack (flattened). */
    public fun allPages(): List<OptionPage> = stack.flatMap { it.pages }

    /** Clears all navigation state. */
    public fun clear() {
        stack.clear()
    }
}
