/*
 * Draws option rows, collapsible section headers and the scrollbar for the option list, and holds
 * the layout constants that OptionListWalker uses to place rows and sum heights. Hover animations
 * live in two maps keyed by the option or collapsible, so each keeps its own fade between frames
 * until clearHover empties both. A row is drawn as background, changed bar, name and badge,
 * control, then chevron, so each later draw sits on top of the earlier ones.
 */
package net.renrelio.catalyst.gui.screens

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.renrelio.catalyst.gui.options.Collapsible
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.render.HoverState
import net.renrelio.catalyst.gui.render.UIRenderer

/**
 * Renders individual option rows: name, control, value badge, expand indicator.
 *
 * Manages per-option and per-collapsible hover animations.
 */
public object OptionRenderer {

    // ── Layout constants ──
    public const val OPTION_HEIGHT: Int = 28
    /**
     * OptionListWalker adds these header and spacing heights both when laying out and in
     * calcMaxScroll, so changing them moves rows and the scroll limit together.
     */
    public const val GROUP_HEADER_HEIGHT: Int = 24
    public const val GROUP_SPACING: Int = 8
    public const val COLLAPSIBLE_CHILD_TINT: Int = 0x20000000
    /**
     * Applied once for collapsible and expandable children and twice for nested children in
     * OptionListWalker.
     */
    public const val INDENT: Int = 12
    public const val CONTROL_WIDTH: Int = 100
    public const val CONTROL_BTN_HEIGHT: Int = 18
    public const val CONTROL_PADDING: Int = 8

    // ── Per-option hover state ──
    public val optionHover: MutableMap<Option<*>, HoverState> = mutableMapOf()
    /**
     * Entries are added on first draw and kept until clearHover, so the maps grow with every
     * distinct option or collapsible shown.
     */
    public val collapsibleHover: MutableMap<Collapsible, HoverState> = mutableMapOf()

    /** Clear all hover state. */
    public fun clearHover() {
        optionHover.clear()
        collapsibleHover.clear()
    }

    /**
     * Renders a single option row.
     */
    public fun renderRow(
        context: GuiGraphicsExtractor,
        option: Option<*>,
        focusedOption: Option<*>?,
        x: Int,
        y: Int,
        w: Int,
        h: Int,
        mouseX: Int,
        mouseY: Int,
    ) {
        val isUnsupported = !option.supportStatus.isSupported
        // Both ranges include their end, so x + w and y + h still count as inside.
        val isHovered = mouseX in x..x + w && mouseY in y..y + h
        val isFocused = focusedOption == option

        // Unsupported options never touch optionHover, so they get no hover animation and no map
        // entry.
        if (isUnsupported) {
            // Flat translucent dark background
            UIRenderer.fill(context, x, y, w, h, 0x18000000)
        } else {
            // ── Hover background ──
            val hoverState = optionHover.getOrPut(option) { HoverState() }
            // Focus drives the hover fade like the mouse does, so a focused row stays lit with the
            // pointer elsewhere.
            hoverState.update(isHovered || isFocused)
            val mult = hoverState.multiplier()

            if (mult > 0f) {
                UIRenderer.renderHover(context, x, y, w, h, mult)
            }
        }

        // ── Changed indicator (thin accent bar on left edge) ──
        if (option.hasChanged && !isUnsupported) {
            // A 2 px bar inset 4 px top and bottom; with h = 28 it is 20 px tall.
            UIRenderer.fill(context, x, y + 4, 2, h - 8, 0xFFB07DFF.toInt())
        }

        val textY = UIRenderer.textCenterY(y, h)

        if (isUnsupported) {
            // Name only — no control, no expand arrow
            renderOptionName(context, option, x, y, w, h)
            // Returning here skips the control and the chevron for unsupported options.
            return
        }

        // Expand arrow (if expandable)
        val exp = option.expandable

        // Option name
        renderOptionName(context, option, x, y, w, h)

        // Control
        option.control.render(context, x, y, w, h, mouseX, mouseY, isFocused)

        // Expand arrow — positioned to the left of the control
        if (exp != null) {
            // Places the chevron 38 px left of the row's right edge; for x = 4 and w = 300 that is
            // 266.
            val arrowX = x + w - 8 - 16 - 14
            UIRenderer.drawRotatedChevron(context, arrowX, textY, exp.state.animationProgress, 0xFFAAAAAA.toInt())
        }
    }

    /**
     * Renders a collapsible section header (clickable toggle).
     */
    public fun renderCollapsible(
        context: GuiGraphicsExtractor,
        col: Collapsible,
        x: Int,
        y: Int,
        w: Int,
        h: Int,
        mouseX: Int,
        mouseY: Int,
    ) {
        renderCollapsibleHeader(context, col, col.expanded, x, y, w, h, mouseX, mouseY)
    }

    public const val NAME_PADDING: Int = 8
    public const val SCROLLBAR_WIDTH: Int = 4
    public const val SCROLLBAR_MARGIN: Int = 6
    public const val MIN_THUMB_HEIGHT: Int = 20

    public fun renderScrollbar(
        context: GuiGraphicsExtractor,
        contentX: Int,
        contentY: Int,
        contentW: Int,
        contentH: Int,
        scrollOffset: Float,
        maxScroll: Float,
    ) {
        // With nothing to scroll no track is drawn, which also keeps the divide by maxScroll below
        // from dividing by zero.
        if (maxScroll <= 0) return

        // The 4 px track starts 6 px in from the right edge, leaving 2 px of margin.
        val trackX = contentX + contentW - SCROLLBAR_MARGIN
        val trackY = contentY
        val trackH = contentH

        // Track background
        UIRenderer.fill(context, trackX, trackY, SCROLLBAR_WIDTH, trackH, 0xFF1A1A1A.toInt())

        // Thumb
        val thumbH = maxOf(MIN_THUMB_HEIGHT, (trackH * trackH / (trackH + maxScroll)).toInt())
        // The thumb shrinks as scroll range grows, never below 20 px; e.g. trackH = 200 and
        // maxScroll = 200 give thumbH = 100, and scrollOffset = 100 puts the thumb 50 px down.
        val thumbY = trackY + ((scrollOffset / maxScroll) * (trackH - thumbH)).toInt()

        UIRenderer.fill(context, trackX, thumbY, SCROLLBAR_WIDTH, thumbH, 0xFF4A4A4A.toInt())
    }

    // ── Private helpers ──

    private fun renderOptionName(context: GuiGraphicsExtractor, option: Option<*>, x: Int, y: Int, w: Int, h: Int) {
        val textY = UIRenderer.textCenterY(y, h)
        val nameX = x + NAME_PADDING

        // Disabled options keep their name but draw it grey.
        val nameColor = if (option.isEnabled) 0xFFFFFFFF.toInt() else 0xFF666666.toInt()
        UIRenderer.drawText(context, option.name, nameX, textY, nameColor)

        // Badge rendered after text
        option.badge?.let { badge ->
            val badgeX = nameX + UIRenderer.textWidth(option.name) + BADGE_GAP
            // Centers the badge vertically; integer division rounds an odd leftover down.
            val badgeY = y + (h - badge.height()) / 2
            badge.render(context, badgeX, badgeY)
        }
    }

    public const val BADGE_GAP: Int = 4

    private fun renderCollapsibleHeader(
        context: GuiGraphicsExtractor,
        col: Collapsible,
        expanded: Boolean,
        x: Int,
        y: Int,
        w: Int,
        h: Int,
        mouseX: Int,
        mouseY: Int,
    ) {
        // Same per-object hover map pattern as rows, but driven only by the mouse.
        val hoverState = collapsibleHover.getOrPut(col) { HoverState() }
        val isHovered = mouseX in x..x + w && mouseY in y..y + h

        hoverState.update(isHovered)
        val mult = hoverState.multiplier()

        if (mult > 0f) {
            UIRenderer.renderHover(context, x, y, w, h, mult)
        }

        // Label
        val textY = UIRenderer.textCenterY(y, h)
        UIRenderer.drawText(context, col.label, x + 8, textY, 0xFFFFFFFF.toInt())

        // Chevron
        UIRenderer.drawRotatedChevron(context, x + w - 24, textY, col.state.animationProgress, 0xFFAAAAAA.toInt())
    }
}
