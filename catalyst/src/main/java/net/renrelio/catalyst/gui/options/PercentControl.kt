/*
 * Holds a percentage clamped to 0..100 and lets the user change it by clicking or dragging on an
 * 80-pixel bar at the right of its row, or with the left and right arrow keys. Render and each
 * mouse handler rebuild the bar's position from the x, y, w and h they are given, so the hit area
 * matches what is drawn. A left click on the bar starts a drag, mouseDrag follows it, and a left
 * release ends it; value changes are reported through notifyChange.
 */
package net.renrelio.catalyst.gui.options

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.render.Colors
import net.renrelio.catalyst.gui.render.HoverState
import net.renrelio.catalyst.gui.render.UIRenderer
import org.lwjgl.glfw.GLFW

/**
 * A percentage-based slider control [0, 100].
 * Renders a horizontal filled bar track with mouse-drag to adjust and arrow keys for stepping.
 *
 * @param initial starting percentage value (0-100)
 * @param step    increment for arrow keys and drag snapping
 */
class PercentControl(
    initial: Int,
    private val step: Int = 5
) : AbstractControl<Int>(initial.coerceIn(0, 100)) {

    /**
     * Set only by a left click on the bar, so drag updates and the hover highlight continue after
     * the pointer leaves the bar.
     */
    private var dragging = false
    private val hover = HoverState()

    override fun render(
        context: GuiGraphicsExtractor,
        x: Int, y: Int, w: Int, h: Int,
        mouseX: Int, mouseY: Int, focused: Boolean
    ) {
        val barW = 80
        val barH = 8
        // Places the bar 8 pixels in from the right edge; for example x=0 and w=200 give barX=112,
        // so the bar spans 112 to 192.
        val barX = x + w - barW - 8
        val barY = y + (h - barH) / 2

        // Tests the whole row height rather than only the 8-pixel bar, which makes the bar easier
        // to hit.
        val hovered = mouseX in barX..(barX + barW) && mouseY in y..(y + h)
        hover.update(hovered || dragging)
        val m = hover.multiplier()

        // Background track
        val trackColor = Colors.lerp(0xFF1E1E1E.toInt(), 0xFF2A2A2A.toInt(), m)
        context.fill(barX, barY, barX + barW, barY + barH, trackColor)
        UIRenderer.drawBorder(context, barX, barY, barW, barH,
            Colors.lerp(0xFF2A2A2A.toInt(), 0xFF3A3A3A.toInt(), m))

        // Filled portion
        val progress = value.toFloat() / 100f
        // For example, value 37 gives (80 * 0.37).toInt() = 29 pixels of fill.
        val fillW = (barW * progress).toInt()
        if (fillW > 0) {
            val fillColor = Colors.lerp(0xFF7C5AB8.toInt(), 0xFFB07DFF.toInt(), m)
            // Insets the fill by one pixel inside the border, so a fillW of 1 draws nothing.
            context.fill(barX + 1, barY + 1, barX + fillW - 1, barY + barH - 1, fillColor)
        }

        // Value text
        val textY = UIRenderer.textCenterY(y, h)
        val textColor = Colors.lerp(0xFFAAAAAA.toInt(), 0xFFB07DFF.toInt(), m)
        // Right-aligns the label so that it ends 6 pixels left of the bar.
        UIRenderer.drawText(context, "${value}%",
            barX - UIRenderer.textWidth("${value}%") - 6, textY, textColor)
    }

    override fun mouseClick(
        x: Int, y: Int, w: Int, h: Int,
        mouseX: Int, mouseY: Int, button: Int
    ): Boolean {
        // Only button 0 starts a drag.
        if (button != 0) return false
        val barW = 80
        val barX = x + w - barW - 8
        if (mouseX in barX..(barX + barW) && mouseY in y..(y + h)) {
            dragging = true
            updateFromMouse(mouseX, barX, barW)
            return true
        }
        return false
    }

    override fun mouseDrag(
        x: Int, y: Int, w: Int, h: Int,
        mouseX: Int, mouseY: Int, deltaX: Double, deltaY: Double
    ): Boolean {
        // Only drags that began with a click on the bar move the value.
        if (dragging) {
            val barW = 80
            val barX = x + w - barW - 8
            updateFromMouse(mouseX, barX, barW)
            return true
        }
        return false
    }

    override fun mouseRelease(
        x: Int, y: Int, w: Int, h: Int,
        mouseX: Int, mouseY: Int, button: Int
    ): Boolean {
        // Releasing any other button leaves the drag running.
        if (dragging && button == 0) {
            dragging = false
            return true
        }
        return false
    }

    override fun keyPress(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        return when (keyCode) {
            GLFW.GLFW_KEY_RIGHT -> {
                // Arrow keys clamp without snapping, so 97 becomes 100 with step 5; notifyChange
                // still fires when the value is already at the limit.
                value = (value + step).coerceAtMost(100)
                notifyChange()
                true
            }
            GLFW.GLFW_KEY_LEFT -> {
                value = (value - step).coerceAtLeast(0)
                notifyChange()
                true
            }
            else -> false
        }
    }

    override fun getDisplayValue(): Component = formatValue(value)

    override fun formatValue(value: Int): Component = Component.literal("${value}%")

    private fun updateFromMouse(mouseX: Int, barX: Int, barW: Int) {
        // Clamps a pointer outside the bar to the nearest end.
        val progress = ((mouseX - barX).toFloat() / barW).coerceIn(0f, 1f)
        val raw = (progress * 100).toInt()
        // Snap down to a multiple of step
        val stepped = ((raw / step) * step).coerceIn(0, 100)
        // Skips the notification while the pointer moves within a single step.
        if (stepped != value) {
            value = stepped
            notifyChange()
        }
    }

    companion object {
        fun of(initial: Int, step: Int = 5) = PercentControl(initial, step)
    }
}
