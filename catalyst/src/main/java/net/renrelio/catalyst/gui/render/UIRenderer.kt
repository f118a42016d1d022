package net.renrelio.catalyst.gui.render

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.renderer.RenderPipelines
import net.minecraft.network.chat.Component
import net.minecraft.resources.Identifier

/**
 * Helper functions for common UI rendering tasks
 */
object UIRenderer {
    // Common texture identifiers
    val ICON_TEXTURE = Identifier.fromNamespaceAndPath("catalyst", "textures/icon-only.png")
    val SETTINGS_ICON = Identifier.fromNamespaceAndPath("catalyst", "textures/icons/settings.png")

    // Tooltip layout constants
    const val TOOLTIP_PADDING = 6
    const val TOOLTIP_LINE_SPACING = 2
    const val TOOLTIP_MAX_WIDTH = 260
    const val TOOLTIP_MIN_WIDTH = 120
    
    /** Fill a rectangle */
    fun fill(context: GuiGraphicsExtractor, x: Int, y: Int, w: Int, h: Int, color: Int) {
        context.fill(x, y, x + w, y + h, color)
    }
    
    /** Draw a 1px border rectangle */
    fun drawBorder(context: GuiGraphicsExtractor, x: Int, y: Int, w: Int, h: Int, color: Int) {
        context.fill(x, y, x + w, y + 1, color)           // Top
        context.fill(x, y + h - 1, x + w, y + h, color)   // Bottom
        context.fill(x, y, x + 1, y + h, color)           // Left
        context.fill(x + w - 1, y, x + w, y + h, color)   // Right
    }
    
    /** Draw a vertical line */
    fun drawVLine(context: GuiGraphicsExtractor, x: Int, y1: Int, y2: Int, color: Int) {
        context.fill(x, y1, x + 1, y2, color)
    }
    
    /** Draw a horizontal line */
    fun drawHLine(context: GuiGraphicsExtractor, x1: Int, x2: Int, y: Int, color: Int) {
        context.fill(x1, y, x2, y + 1, color)
    }
    
    /** Draw an icon from texture */
    fun drawTexture(context: GuiGraphicsExtractor, texture: Identifier, x: Int, y: Int, w: Int, h: Int) {
        context.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0f, 0f, w, h, w, h)
    }
    
    /** Draw an icon from texture with custom texture size */
    fun drawTexture(context: GuiGraphicsExtractor, texture: Identifier, x: Int, y: Int, w: Int, h: Int, texW: Int, texH: Int) {
        context.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0f, 0f, w, h, texW, texH)
    }
    
    /** Draw a tinted texture (for icons that change color based on state) */
    fun drawTintedTexture(context: GuiGraphicsExtractor, texture: Identifier, x: Int, y: Int, w: Int, h: Int, color: Int) {
        context.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0f, 0f, w, h, w, h, color)
    }
    
    /** Draw text without shadow */
    fun drawText(context: GuiGraphicsExtractor, text: String, x: Int, y: Int, color: Int) {
        val mc = Minecraft.getInstance()
        context.text(mc.font, text, x, y, color, false)
    }

    /** Draw component text with shadow support */
    fun drawText(context: GuiGraphicsExtractor, text: Component, x: Int, y: Int, color: Int, shadow: Boolean = false) {
        val mc = Minecraft.getInstance()
        context.text(mc.font, text, x, y, color, shadow)
    }

    /** Draw centered text */
    fun drawCenteredText(context: GuiGraphicsExtractor, text: String, x: Int, y: Int, color: Int, shadow: Boolean = false) {
        val mc = Minecraft.getInstance()
        val w = mc.font.width(text)
        context.text(mc.font, text, x - w / 2, y, color, shadow)
    }

    /** Draw centered text from Component */
    fun drawCenteredText(context: GuiGraphicsExtractor, text: Component, x: Int, y: Int, color: Int, shadow: Boolean = false) {
        val mc = Minecraft.getInstance()
        val w = mc.font.width(text)
        context.text(mc.font, text, x - w / 2, y, color, shadow)
    }

    /** Get the width of a string */
    fun textWidth(text: String): Int {
        return Minecraft.getInstance().font.width(text)
    }

    /** Get the width of a Component */
    fun textWidth(text: Component): Int {
        return Minecraft.getInstance().font.width(text)
    }
    
    /** Get the height of a line of text */
    fun textHeight(): Int {
        return Minecraft.getInstance().font.lineHeight
    }
    
    /** Calculate vertically centered text Y position within a given height */
    fun textCenterY(y: Int, h: Int): Int {
        // The +1 nudges the text one pixel down after centring. Example: y=10, h=20, line height 9
        // gives 10 + 5 + 1 = 16.
        return y + (h - textHeight()) / 2 + 1
    }
    
    /** Draw an icon (either Glyph or Texture) at the specified position */
    fun drawIcon(context: GuiGraphicsExtractor, icon: Icon, x: Int, y: Int, size: Int, color: Int = icon.defaultColor) {
        when (icon) {
            is Icon.Glyph -> {
                val mc = Minecraft.getInstance()
                // Glyph icons are text, so they are centred vertically inside the square; textures
                // fill the square directly.
                val ty = y + (size - mc.font.lineHeight) / 2
                context.text(mc.font, icon.char, x, ty, color, false)
            }
            is Icon.Texture -> {
                drawTintedTexture(context, icon.location, x, y, size, size, color)
            }
        }
    }
    
    /** Draw a rotated chevron for expand/collapse animations */
    fun drawRotatedChevron(context: GuiGraphicsExtractor, x: Int, y: Int, progress: Float, color: Int) {
        val mc = Minecraft.getInstance()
        val text = "▶"
        val tw = mc.font.width(text)
        val th = mc.font.lineHeight
        
        // Calculate center for rotation
        val cx = x + tw / 2f
        val cy = y + th / 2f
        
        // Rotate from 0 (right) to PI/2 (down)
        val angle = progress * 1.5707964f
        
        // Push and pop must stay paired so the rotation does not leak into later drawing.
        context.pose().pushMatrix()
        context.pose().translate(cx, cy)
        context.pose().rotate(angle)
        context.pose().translate(-cx, -cy)
        context.text(mc.font, text, x, y, color, false)
        context.pose().popMatrix()
    }

    /**
     * Draw semi-transparent edge fade overlays when content is scrollable.
     * Shows a fade at top when scrolled down, and at bottom when more content exists.
     * 
     * @param context The render context
     * @param x Left edge of the content area
     * @param y Top edge of the content area
     * @param w Width of the content area
     * @param h Height of the content area
     * @param scrollOffset Current scroll offset (0 = top)
     * @param maxScroll Maximum scroll offset
     * @param fadeHeight Height of the fade effect in pixels
     * @param bgColor Background color to fade from (should match menu background)
     */
    fun drawScrollEdgeFade(
        context: GuiGraphicsExtractor,
        x: Int,
        y: Int,
        w: Int,
        h: Int,
        scrollOffset: Float,
        maxScroll: Float,
        fadeHeight: Int = 12,
        bgColor: Int = Colors.BACKGROUND_PANEL
    ) {
        // A non-positive maxScroll means nothing scrolls, so neither fade is drawn.
        if (maxScroll <= 0) return
        
        // Only the RGB of bgColor is kept; each fade row supplies its own alpha.
        val baseRgb = bgColor and 0x00FFFFFF
        
        // Top fade: show when scrolled down
        if (scrollOffset > 0.5f) {
            // The fade strength ramps in over the first 20 pixels of scroll. Example: offset 5
            // gives 0.25, offset 20 or more gives 1.
            val topAlpha = (scrollOffset / 20f).coerceAtMost(1f)
            for (i in 0 until fadeHeight) {
                // Alpha falls linearly from the edge row inward and peaks at 95% of 255. Example:
                // fadeHeight 12, topAlpha 1 gives row 0 = 242 and row 6 = 121.
                val alpha = ((1f - i.toFloat() / fadeHeight) * topAlpha * 0.95f * 255).toInt().coerceIn(0, 255)
                context.fill(x, y + i, x + w, y + i + 1, baseRgb or (alpha shl 24))
            }
        }
        
        // Bottom fade: show when more content below
        if (scrollOffset < maxScroll - 0.5f) {
            val bottomAlpha = ((maxScroll - scrollOffset) / 20f).coerceAtMost(1f)
            for (i in 0 until fadeHeight) {
                val alpha = ((1f - i.toFloat() / fadeHeight) * bottomAlpha * 0.95f * 255).toInt().coerceIn(0, 255)
                // Rows are counted upward from the bottom edge, so row 0 is the bottom-most and
                // most opaque.
                context.fill(x, y + h - i - 1, x + w, y + h - i, baseRgb or (alpha shl 24))
            }
        }
    }

    /**
     * Render a modern hover effect that fits the dark/minimal theme.
     * Uses a subtle, semi-transparent tint with accent color highlight.
     */
    fun renderHover(context: GuiGraphicsExtractor, x: Int, y: Int, w: Int, h: Int, m: Float) {
        // m is the hover strength; zero or less draws nothing, so fully faded items cost no fills.
        if (m <= 0f) return

        val fillColor = Colors.withAlpha(Colors.ACCENT, m * 0.12f)
        fill(context, x, y, w, h, fillColor)

        val focusColor = Colors.withAlpha(Colors.ACCENT, m * 0.5f)
        drawBorder(context, x, y, w, h, focusColor)
    }

    // ================================
    // Tooltip rendering helpers
    // ================================

    /**
     * A single line of tooltip text with an optional color and split position.
     * If 0 < splitAt < text length, the text is split into a label part drawn with color
     * and a value part drawn with valueColor.
     */
    data class TooltipLine(
        val text: String,
        val color: Int,
        val valueColor: Int = color,
        val splitAt: Int = -1
    )

    fun measureTooltipBox(lines: List<TooltipLine>): Pair<Int, Int> {
        val mc = Minecraft.getInstance()
        val font = mc.font
        val maxLineW = lines.maxOfOrNull { font.width(it.text) } ?: 0
        /**
         * The width comes from the widest line plus padding on both sides, clamped to 120..260.
         * Lines are not wrapped, so text wider than 248 overflows the box.
         */
        val w = minOf(TOOLTIP_MAX_WIDTH, maxOf(TOOLTIP_MIN_WIDTH, maxLineW + TOOLTIP_PADDING * 2))
        /**
         * Spacing falls only between lines, so one gap is subtracted. Example: 3 lines with line
         * height 9 give 3*11 - 2 + 12 = 43. An empty list gives 10, not 0.
         */
        val h = lines.size * (font.lineHeight + TOOLTIP_LINE_SPACING) - TOOLTIP_LINE_SPACING + TOOLTIP_PADDING * 2
        return Pair(w, h)
    }

    /**
     * Draw the background box and border for a tooltip at the given position.
     */
    fun drawTooltipBox(context: GuiGraphicsExtractor, boxX: Int, boxY: Int, boxW: Int, boxH: Int, alpha: Float) {
        // The background alpha tops out at 240, so the box is never fully opaque.
        val bgAlpha = (alpha * 240).toInt().coerceIn(0, 255)
        val bgColor = (bgAlpha shl 24) or 0x101010
        context.fill(boxX, boxY, boxX + boxW, boxY + boxH, bgColor)

        // The border is opaque, so it is only drawn once the box is mostly faded in, avoiding a
        // hard outline over a faint box.
        if (alpha > 0.5f) {
            drawBorder(context, boxX, boxY, boxW, boxH, Colors.BORDER_LIGHT)
        }
    }

    /**
     * Draw measured tooltip lines at the given position with full alpha support.
     */
    fun drawTooltipLines(
        context: GuiGraphicsExtractor,
        lines: List<TooltipLine>,
        boxX: Int,
        startY: Int,
        alpha: Float
    ) {
        val mc = Minecraft.getInstance()
        val font = mc.font
        // Each line's own alpha is replaced by the tooltip alpha, so per-line colours only
        // contribute RGB.
        val textAlpha = (alpha * 255).toInt().coerceIn(0, 255)
        var textY = startY

        for (line in lines) {
            if (line.text.isNotEmpty()) {
                // A splitAt of 0, a negative value, or a value at or past the end of the text
                // falls back to drawing the line in a single colour.
                if (line.splitAt > 0 && line.splitAt < line.text.length) {
                    val labelPart = line.text.substring(0, line.splitAt)
                    val valuePart = line.text.substring(line.splitAt)

                    val labelColor = (textAlpha shl 24) or (line.color and 0x00FFFFFF)
                    val valColor = (textAlpha shl 24) or (line.valueColor and 0x00FFFFFF)

                    context.text(font, labelPart, boxX + TOOLTIP_PADDING, textY, labelColor, false)
                    // The value part starts where the label's rendered width ends, so the two
                    // parts join seamlessly.
                    context.text(font, valuePart, boxX + TOOLTIP_PADDING + font.width(labelPart), textY, valColor, false)
                } else {
                    val color = (textAlpha shl 24) or (line.color and 0x00FFFFFF)
                    context.text(font, line.text, boxX + TOOLTIP_PADDING, textY, color, false)
                }
            }
            // Blank lines still advance y, so an empty text acts as a spacer row.
            textY += font.lineHeight + TOOLTIP_LINE_SPACING
        }
    }

    /**
     * Clamp a tooltip position to stay within screen bounds with a 4px margin.
     */
    fun clampTooltipPosition(boxX: Float, boxY: Float, boxW: Int, boxH: Int, screenW: Int, screenH: Int): Pair<Float, Float> {
        var x = boxX
        var y = boxY
        // The right and bottom edges are clamped first and the left and top edges last, so when
        // the box is larger than the screen the 4px left and top margins win.
        if (x + boxW > screenW - 4) x = (screenW - boxW - 4).toFloat()
        if (x < 4) x = 4f
        if (y + boxH > screenH - 4) y = (screenH - boxH - 4).toFloat()
        if (y < 4) y = 4f
        return Pair(x, y)
    }
}
