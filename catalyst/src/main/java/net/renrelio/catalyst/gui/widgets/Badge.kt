/*
 * Draws a fixed-height pill-shaped label whose width follows its text. render fills the
 * background, draws a border from Colors.lerp between bgColor and opaque black, then centres the
 * text in the pill. The companion factories only pick preset text and colours.
 */
package net.renrelio.catalyst.gui.widgets

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.renrelio.catalyst.gui.render.Colors
import net.renrelio.catalyst.gui.render.UIRenderer

/**
 * A small pill label for status tagging (DEV, BETA, NEW, etc.).
 */
class Badge(
    val text: String,
    val bgColor: Int,
    val textColor: Int = 0xFFFFFFFF.toInt(),
) {
    /**
     * Text width plus padding on both sides, e.g. text 20 wide gives 20 + 4 * 2 = 28.
     */
    fun width(): Int = UIRenderer.textWidth(text) + H_PADDING * 2
    fun height(): Int = HEIGHT

    fun render(context: GuiGraphicsExtractor, x: Int, y: Int) {
        val w = width()
        UIRenderer.fill(context, x, y, w, HEIGHT, bgColor)
        UIRenderer.drawBorder(context, x, y, w, HEIGHT, Colors.lerp(bgColor, 0xFF000000.toInt(), BORDER_DARKEN))
        val tw = UIRenderer.textWidth(text)
        // Because w is tw + 2 * H_PADDING, this offset always works out to H_PADDING, so text
        // starts 4 in from the left edge.
        val tx = x + (w - tw) / 2
        val ty = UIRenderer.textCenterY(y, HEIGHT)
        UIRenderer.drawText(context, text, tx, ty, textColor)
    }

    companion object {
        /**
         * Height is fixed no matter what text is drawn.
         */
        private const val HEIGHT = 11
        private const val H_PADDING = 4
        private const val BORDER_DARKEN = 0.20f
        /**
         * Used by the dev and newFeature presets.
         */
        private const val DARK_TEXT = 0xFF111111.toInt()

        /**
         * Same as calling the constructor directly.
         */
        fun of(text: String, bgColor: Int, textColor: Int = 0xFFFFFFFF.toInt()): Badge {
            return Badge(text, bgColor, textColor)
        }

        // Convenience factories
        fun dev(): Badge = Badge("DEV", 0xFFFFAA00.toInt(), DARK_TEXT)
        fun beta(): Badge = Badge("BETA", 0xFFB07DFF.toInt())
        fun newFeature(): Badge = Badge("NEW", 0xFF42E066.toInt(), DARK_TEXT)
        fun exp(): Badge = Badge("EXP", 0xFF1A8A7D.toInt()) // experimental
        fun error(): Badge = Badge("ERR", 0xFFFF5555.toInt())
    }
}
