/*
 * Shows a read-only string in gray, right-aligned 8 px in from the row's edge. It ignores clicks,
 * and through the base class all other input as well. Nothing here changes its value or calls the
 * listener.
 */
package net.renrelio.catalyst.gui.options

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.render.UIRenderer

class InfoControl(initial: String) : AbstractControl<String>(initial) {

    override fun render(
        context: GuiGraphicsExtractor,
        x: Int, y: Int, w: Int, h: Int,
        mouseX: Int, mouseY: Int,
        focused: Boolean
    ) {
        val textY = UIRenderer.textCenterY(y, h)
        val textW = UIRenderer.textWidth(value)
        val textX = x + w - textW - 8
        UIRenderer.drawText(context, value, textX, textY, 0xFFAAAAAA.toInt())
    }

    /**
     * Returning false reports clicks on this row as not handled.
     */
    override fun mouseClick(x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, button: Int): Boolean = false


    override fun formatValue(value: String): Component = Component.literal(value)

    override fun getDisplayValue(): Component = Component.literal(value)

    companion object {
        fun of(text: String): InfoControl = InfoControl(text)
    }
}
