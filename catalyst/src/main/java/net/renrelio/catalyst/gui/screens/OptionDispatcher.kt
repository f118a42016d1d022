package net.renrelio.catalyst.gui.screens

import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.options.Collapsible
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionGroup

/**
 * Kind-aware wrapper over [OptionListWalker]. It reports each option row
 * together with the category the row belongs to and its bounds.
 *
 * The dispatcher does no state lookups of its own; it just classifies the
 * walker's callbacks into [RowKind]s.
 */
object OptionDispatcher {

    /** What sort of row the walker just reported. */
    enum class RowKind {
        /** Option row reported by the walker's `onOption` callback. */
        TopLevel,

        /** Row reported by the walker's `onExpandableChild` callback. */
        ExpandableChild,

        /** Row reported by the walker's `onNestedChild` callback. */
        NestedChild,
    }

    /** Geometry of an option row. */
    data class RowBounds(val x: Int, val y: Int, val w: Int)

    /**
     * Receives walker callbacks, with option rows tagged by [RowKind].
     * Every callback defaults to doing nothing.
     */
    interface Visitor {
        fun onHeader(name: Component, y: Int) {}
        fun onCollapsible(col: Collapsible, x: Int, y: Int, w: Int) {}
        /**
         * Children of expanded options reach this callback with the flag set to false.
         */
        fun onRow(option: Option<*>, bounds: RowBounds, kind: RowKind, isChildOfCollapsible: Boolean) {}
    }

    /**
     * Walk [groups] starting at column [contentX] / width [contentW] from vertical
     * [startY], reporting each row's bounds with its kind to [visitor].
     */
    fun walk(
        groups: List<OptionGroup>,
        startY: Int,
        contentX: Int,
        contentW: Int,
        visitor: Visitor,
    ) {
        // The adapter is stateless, so the order of callbacks and the row coordinates are exactly
        // those the walker produces.
        OptionListWalker.walk(groups, startY, contentX, contentW, object : OptionListWalker.Visitor {
            override fun onGroupHeader(name: Component, y: Int) = visitor.onHeader(name, y)
            override fun onCollapsible(col: Collapsible, x: Int, y: Int, w: Int) = visitor.onCollapsible(col, x, y, w)
            override fun onOption(option: Option<*>, x: Int, y: Int, w: Int, isChildOfCollapsible: Boolean) =
                visitor.onRow(option, RowBounds(x, y, w), RowKind.TopLevel, isChildOfCollapsible)
            override fun onExpandableChild(child: Option<*>, x: Int, y: Int, w: Int) =
                visitor.onRow(child, RowBounds(x, y, w), RowKind.ExpandableChild, isChildOfCollapsible = false)
            override fun onNestedChild(child: Option<*>, x: Int, y: Int, w: Int) =
                visitor.onRow(child, RowBounds(x, y, w), RowKind.NestedChild, isChildOfCollapsible = false)
        })
    }

    /**
     * Find [target]'s bounds in the tree rooted at [groups]. Returns null if
     * the walk never reports a row for the target.
     *
     * Only the first matching row is kept.
     */
    fun findBounds(
        groups: List<OptionGroup>,
        startY: Int,
        contentX: Int,
        contentW: Int,
        target: Option<*>,
    ): RowBounds? {
        // Stays null when the groups are empty or the target is never reported, which callers see
        // as a null result.
        var result: RowBounds? = null
        walk(groups, startY, contentX, contentW, object : Visitor {
            override fun onRow(option: Option<*>, bounds: RowBounds, kind: RowKind, isChildOfCollapsible: Boolean) {
                // Identity comparison, not equals: a different option that compares equal to the
                // target never matches. The null check keeps the first reported row even if the
                // walk reports the target again later.
                if (result == null && option === target) result = bounds
            }
        })
        // The walk runs to the end even after a match, since the visitor has no way to stop it
        // early.
        return result
    }
}
