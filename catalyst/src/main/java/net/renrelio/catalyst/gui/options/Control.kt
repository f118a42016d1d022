/*
 * Contract for option widgets. The caller passes the row bounds (x, y, w, h) and the mouse
 * position on every render and mouse event. In the implementations shown, the input methods return
 * true when they handle an event. formatValue turns any value into text, getDisplayValue gives the
 * text for the current one, and the listener receives new values.
 */
package net.renrelio.catalyst.gui.options

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component

interface Control<T> {
    fun render(context: GuiGraphicsExtractor, x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, focused: Boolean)
    fun mouseClick(x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, button: Int): Boolean
    fun mouseDrag(x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, deltaX: Double, deltaY: Double): Boolean
    fun mouseRelease(x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, button: Int): Boolean
    fun keyPress(keyCode: Int, scanCode: Int, modifiers: Int): Boolean
    
    fun getDisplayValue(): Component
    fun formatValue(value: T): Component
    fun setValueChangeListener(listener: (T) -> Unit)
}
