package net.renrelio.catalyst.gui.screens

import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.options.OptionPage

/**
 * A view onto a level of pages in the navigation hierarchy.
 *
 * Each view tracks its own active page selection and scroll position
 * so that popping back to a level restores the exact state.
 */
public class PageView(
    /** The title of this level. */
    public val title: Component,
    /** The content pages at this level. */
    public val pages: List<OptionPage>,
) {
    /** Zero-based index of the currently active page. */
    public var activePage: Int = 0

    /** Current scroll offset in pixels. */
    public var scrollOffset: Float = 0f

    /** Target scroll offset for smooth animation. */
    public var targetScroll: Float = 0f
}
