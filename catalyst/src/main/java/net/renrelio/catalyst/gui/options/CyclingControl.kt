/*
 * Shows a fixed-size button that steps through a list of options and wraps at both ends. A left
 * click or the right arrow key moves forward, and a right click or the left arrow key moves back.
 * Each step updates index and value together and then notifies the listener. The displayer lambda
 * turns a value into text for the button face and for both Component methods.
 */
package net.renrelio.catalyst.gui.options

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.SoundUtil
import net.renrelio.catalyst.gui.render.Colors
import net.renrelio.catalyst.gui.render.HoverState
import net.renrelio.catalyst.gui.render.UIRenderer
import org.lwjgl.glfw.GLFW

class CyclingControl<T>(
    initial: T,
    private val options: List<T>,
    private val displayer: (T) -> String = { it.toString() }
) : AbstractControl<T>(initial) {
    
    // indexOf returns the first match, or -1 if initial is not in the list, and coercing to 0
    // keeps index a valid position in the list.
    private var index = options.indexOf(initial).coerceAtLeast(0)
    private val hover = HoverState()
    
    override fun render(
        context: GuiGraphicsExtractor,
        x: Int, y: Int, w: Int, h: Int,
        mouseX: Int, mouseY: Int,
        focused: Boolean
    ) {
        // The button is a fixed 100 by 18 px, sits 8 px in from the row's right edge and is
        // centered vertically. mouseClick repeats this geometry, so the two must change together.
        val btnW = 100
        val btnH = 18
        val btnX = x + w - btnW - 8
        val btnY = y + (h - btnH) / 2
        val hovered = mouseX in btnX..(btnX + btnW) && mouseY in btnY..(btnY + btnH)
        
        hover.update(hovered)
        val m = hover.multiplier()
        
        UIRenderer.fill(context, btnX, btnY, btnW, btnH, Colors.lerp(0xFF1E1E1E.toInt(), 0xFF2A2A2A.toInt(), m))
        val barY = btnY + btnH - 2
        UIRenderer.fill(context, btnX, barY, btnW, 2, Colors.lerp(0xFF7C5AB8.toInt(), 0xFFB07DFF.toInt(), m))
        
        // The text is centered within the 100 px button, while the arrows are drawn at fixed
        // offsets, 3 px from the left edge and 10 px from the right.
        val text = displayer(value)
        val textW = UIRenderer.textWidth(text)
        val textX = btnX + (btnW - textW) / 2
        val textY = UIRenderer.textCenterY(btnY, btnH)
        
        val textColor = Colors.lerp(0xFFAAAAAA.toInt(), 0xFFFFFFFF.toInt(), m)
        UIRenderer.drawText(context, text, textX, textY, textColor)
        
        val arrowColor = Colors.lerp(0xFF555555.toInt(), 0xFFB07DFF.toInt(), m)
        UIRenderer.drawText(context, "◀", btnX + 3, textY, arrowColor)
        UIRenderer.drawText(context, "▶", btnX + btnW - 10, textY, arrowColor)
    }
    
    override fun mouseClick(x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, button: Int): Boolean {
        val btnW = 100
        val btnH = 18
        val btnX = x + w - btnW - 8
        val btnY = y + (h - btnH) / 2
        val hovered = mouseX in btnX..(btnX + btnW) && mouseY in btnY..(btnY + btnH)
        
        if (hovered) {
            // Left click steps forward, right click steps back
            when (button) {
                // With 3 options, index 2 wraps to (2 + 1) % 3 = 0.
                0 -> index = (index + 1) % options.size
                // Adding size before the modulo keeps the result non-negative, so index 0 gives (0
                // - 1 + 3) % 3 = 2.
                1 -> index = (index - 1 + options.size) % options.size
            }
            value = options[index]
            SoundUtil.playClick()
            notifyChange()
            return true
        }
        return false
    }
    
    // The arrow keys step exactly like clicks but play no sound and do not depend on where the
    // mouse is.
    override fun keyPress(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        return when (keyCode) {
            GLFW.GLFW_KEY_RIGHT -> {
                index = (index + 1) % options.size
                value = options[index]
                notifyChange()
                true
            }
            GLFW.GLFW_KEY_LEFT -> {
                index = (index - 1 + options.size) % options.size
                value = options[index]
                notifyChange()
                true
            }
            else -> false
        }
    }
    
    override fun formatValue(value: T): Component = Component.literal(displayer(value))
    
    override fun getDisplayValue(): Component = Component.literal(displayer(value))
    
    companion object {
        // The default displayer uses toString.
        fun <T> of(initial: T, options: List<T>, displayer: (T) -> String = { it.toString() }): CyclingControl<T> {
            return CyclingControl(initial, options, displayer)
        }
        
        // Because E is reified, enumValues can supply every constant in declaration order as the
        // options, and the text defaults to the constant's name. The lambda is noinline because it
        // is passed on to of as a value.
        inline fun <reified E : Enum<E>> ofEnum(initial: E, noinline displayer: (E) -> String = { it.name }): CyclingControl<E> {
            return of(initial, enumValues<E>().toList(), displayer)
        }
    }
}
