package net.renrelio.catalyst.gui.screens

import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.options.Collapsible
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionGroup

/**
 * Unified walker for option list layout traversal.
 *
 * Walks the option tree — groups → collapsible/options → expandable children →
 * nested expandable children — applying uniform clipping at every level.
 *
 * This object handles **structure and layout** only. Visual rendering (backgrounds,
 * hover effects, text, chevrons) lives in [OptionRenderer].
 */
public object OptionListWalker {

    /**
     * Callback interface for each element type during traversal.
     * All methods have default no-op implementations so callers only override
     * what they need.
     */
    public interface Visitor {
        /** Called for each visible group header (only when [OptionGroup.name] is non-null). */
        public fun onGroupHeader(name: Component, y: Int) {}

        /** Called for each visible [Collapsible] header. */
        public fun onCollapsible(col: Collapsible, x: Int, y: Int, w: Int) {}

        /**
         * Called for each visible option.
         *
         * @param isChildOfCollapsible `true` when this option belongs to a [Collapsible].
         */
        public fun onOption(option: Option<*>, x: Int, y: Int, w: Int, isChildOfCollapsible: Boolean) {}

        /** Called for each visible child of an expandable option. */
        public fun onExpandableChild(child: Option<*>, x: Int, y: Int, w: Int) {}

        /** Called for each visible nested child (2 levels deep). */
        public fun onNestedChild(child: Option<*>, x: Int, y: Int, w: Int) {}
    }

    /**
     * Walks all groups, calling [visitor] for each visible element.
     *
     * Breaks out of lists as soon as an element would exceed the animated height
     * of its parent, so that children are culled during animation transitions.
     *
     * @param startY  The initial y-offset.
     */
    public fun walk(
        groups: List<OptionGroup>,
        startY: Int,
        contentX: Int,
        contentW: Int,
        visitor: Visitor,
    ) {
        // The running y is shared across all levels, so every height added here must match what
        // calcMaxScroll sums for scrolling to line up.
        var yOffset = startY

        for (group in groups) {
            // ── Group header ──
            if (group.name != null) {
                visitor.onGroupHeader(group.name, yOffset)
                yOffset += OptionRenderer.GROUP_HEADER_HEIGHT
            }

            // ── Collapsible header ──
            val col = group.collapsible
            if (col != null) {
                visitor.onCollapsible(col, contentX + 4, yOffset, contentW - 8)
                // Each row takes OPTION_HEIGHT plus a 2px gap, 30px per row with the current
                // constants.
                yOffset += OptionRenderer.OPTION_HEIGHT + 2

                // Fully closed collapsible: skip its options
                val colAnimH = col.childrenHeight(
                    group.options.size, OptionRenderer.OPTION_HEIGHT, 2
                )
                // A closed collapsible still reserves its header and the group spacing, then moves
                // on to the next group without visiting any option.
                if (colAnimH <= 0) {
                    yOffset += OptionRenderer.GROUP_SPACING
                    continue
                }
            }

            // ── Options ──
            val indent = if (col != null) OptionRenderer.INDENT else 0
            // Clipping is measured from here so that the limit applies only to the options and not
            // to the collapsible header above them.
            val colStartY = yOffset
            // Animation-clipped height available to the options of a collapsible; rows of open
            // expandables count as groupChildrenHeight counts them
            val colAnimLimit = col?.childrenHeight(
                group.options.sumOf { optionHeight(it) } / (OptionRenderer.OPTION_HEIGHT + 2),
                OptionRenderer.OPTION_HEIGHT, 2
            ) ?: Int.MAX_VALUE
            for (option in group.options) {
                // An option is drawn only if it fits whole inside the animated height; a partially
                // revealed row is dropped instead of drawn cut off.
                if (yOffset - colStartY + OptionRenderer.OPTION_HEIGHT > colAnimLimit) break
                visitor.onOption(option, contentX + 4 + indent, yOffset, contentW - 8 - indent, col != null)
                yOffset += OptionRenderer.OPTION_HEIGHT + 2

                // ── Expandable child options ──
                val exp = option.expandable
                // The small threshold treats a nearly closed expandable as closed, so float
                // leftovers from the animation never draw a child row.
                if (exp != null && exp.state.animationProgress > 0.001f) {
                    val animH = optionHeight(option) - (OptionRenderer.OPTION_HEIGHT + 2)
                    val childStartY = yOffset
                    for (child in exp.children) {
                        // Children use a looser test than options: a child is drawn if its top
                        // starts inside the animated height, even when its bottom sticks out.
                        if (yOffset - childStartY >= animH) break
                        visitor.onExpandableChild(child, contentX + 4 + OptionRenderer.INDENT, yOffset, contentW - 8 - OptionRenderer.INDENT)
                        yOffset += OptionRenderer.OPTION_HEIGHT + 2

                        // ── Nested expandable children ──
                        val nested = child.expandable
                        if (nested != null && nested.state.animationProgress > 0.001f) {
                            val nestedAnimH = nested.state.childrenHeight(
                                nested.children.size,
                                OptionRenderer.OPTION_HEIGHT, 2
                            )
                            val nestedStartY = yOffset
                            for (nestedChild in nested.children) {
                                if (yOffset - nestedStartY >= nestedAnimH) break
                                visitor.onNestedChild(nestedChild, contentX + 4 + OptionRenderer.INDENT * 2, yOffset, contentW - 8 - OptionRenderer.INDENT * 2)
                                yOffset += OptionRenderer.OPTION_HEIGHT + 2
                            }
                            // After the nested loop, y snaps to the animated height and not to the
                            // sum of the rows drawn, so rows below slide smoothly while it opens
                            // or closes.
                            yOffset = nestedStartY + nestedAnimH
                        }
                    }
                    // Same snap for expandable children: a break above still advances y by the
                    // whole animated height.
                    yOffset = childStartY + animH
                }
            }
            if (col != null) {
                // Snapping to the collapsible's animated height means expandable children that
                // grow inside it are clipped by the collapsible's own height.
                yOffset = colStartY + colAnimLimit
            }
            yOffset += OptionRenderer.GROUP_SPACING
        }
    }

    // ── Height calculation helpers ──

    /** Total rendered height of a single option including its expandable children. */
    public fun optionHeight(option: Option<*>): Int {
        // Without an expandable the row height is fixed, 30px for OPTION_HEIGHT 28.
        val exp = option.expandable ?: return OptionRenderer.OPTION_HEIGHT + 2
        var childH = 0
        for (child in exp.children) {
            childH += OptionRenderer.OPTION_HEIGHT + 2
            val nested = child.expandable
            if (nested != null && nested.state.animationProgress > 0.001f) {
                childH += nested.state.childrenHeight(
                    nested.children.size,
                    OptionRenderer.OPTION_HEIGHT, 2
                )
            }
        }
        // Nested heights are added before the outer progress scales them, so a half-open parent
        // with two closed children gives 30 + (60 * 0.5) = 60.
        return OptionRenderer.OPTION_HEIGHT + 2 + (childH * exp.state.animationProgress).toInt()
    }

    /** Total height of a group's children (collapsible header + visible options). */
    public fun groupChildrenHeight(group: OptionGroup): Int {
        val col = group.collapsible
        if (col != null) {
            var total = OptionRenderer.OPTION_HEIGHT + 2
            val optionsTotalH = group.options.sumOf { optionHeight(it) }
            // Total option height is turned back into a row count for childrenHeight, so rows of
            // expandable children count as extra rows; integer division drops any leftover.
            total += col.childrenHeight(optionsTotalH / (OptionRenderer.OPTION_HEIGHT + 2), OptionRenderer.OPTION_HEIGHT, 2)
            return total
        }
        // Not collapsible — all options always visible
        return group.options.sumOf { optionHeight(it) }
    }

    /**
     * Pre-calculates the maximum scrollable height for a list of groups.
     *
     * @return The maximum scroll value (>= 0).
     */
    public fun calcMaxScroll(groups: List<OptionGroup>, contentH: Int): Float {
        var totalH = 0
        for (group in groups) {
            if (group.name != null) totalH += OptionRenderer.GROUP_HEADER_HEIGHT
            totalH += groupChildrenHeight(group)
            totalH += OptionRenderer.GROUP_SPACING
        }
        // Clamped at zero, so content shorter than the viewport gives no scroll range.
        return maxOf(0f, (totalH - contentH).toFloat())
    }
}
