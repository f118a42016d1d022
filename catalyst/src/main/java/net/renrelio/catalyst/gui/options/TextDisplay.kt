/*
 * Shows read-only text right-aligned 8 pixels from its row's edge, taken from a supplier that
 * render and getDisplayValue call afresh each time, while the stored control value is the text the
 * supplier gave at construction.
 */
package net.renrelio.catalyst.gui.options

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.render.Colors
import net.renrelio.catalyst.gui.render.UIRenderer

/**
 * Read-only text display control.
 */
class TextDisplay(private val display: () -> String) : AbstractControl<String>(display()) {

    companion object {
        fun of(display: () -> String) = TextDisplay(display)
    }

    override fun render(context: GuiGraphicsExtractor, x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, focused: Boolean) {
        val text = display()
        val textW = UIRenderer.textWidth(text)
        val textX = x + w - textW - 8
        val textY = UIRenderer.textCenterY(y, h)
        UIRenderer.drawText(context, text, textX, textY, Colors.FOREGROUND_DIM)
    }

    /**
     * Always false, so clicks on this row are never consumed here.
     */
    override fun mouseClick(x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, button: Int) = false

    override fun getDisplayValue(): Component = Component.literal(display())
    override fun formatValue(value: String): Component = Component.literal(value)
}
