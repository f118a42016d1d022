/*
 * Draws and edits an integer setting as a horizontal slider at the right edge of its row, with the
 * formatted value drawn to its left. render turns the current value into a fill width and hands it
 * to the track-and-thumb or bordered-bar painter chosen by the variant. A left click on the slider
 * sets dragging, mouseDrag maps the cursor to a stepped value while that flag holds, and
 * mouseRelease clears it; Left and Right arrow keys step the value instead. Every edit goes
 * through value and notifyChange inherited from AbstractControl.
 */
package net.renrelio.catalyst.gui.options

import kotlin.math.roundToInt
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.SoundUtil
import net.renrelio.catalyst.gui.render.Colors
import net.renrelio.catalyst.gui.render.HoverState
import net.renrelio.catalyst.gui.render.UIRenderer
import org.lwjgl.glfw.GLFW

/**
 * Slider control for numeric ranges.
 */
class SliderControl(
    initial: Int,
    private val min: Int,
    private val max: Int,
    private val step: Int = 1,
    private val formatter: (Int) -> String = { it.toString() },
    private val variant: SliderVariant = SliderVariant.DEFAULT
) : AbstractControl<Int>(initial) {

    companion object {
        private const val BAR_WIDTH = 80

        fun of(initial: Int, min: Int, max: Int, step: Int = 1, formatter: (Int) -> String = { it.toString() }) =
            SliderControl(initial, min, max, step, formatter)

        fun bar(initial: Int, min: Int, max: Int, step: Int = 1, formatter: (Int) -> String = { it.toString() }) =
            SliderControl(initial, min, max, step, formatter, SliderVariant.BAR)

        /**
         * Fixes the range to 0..100, uses the bar look and appends a percent sign, so 35 shows as
         * "35%".
         */
        fun percentage(initial: Int, step: Int = 5) =
            SliderControl(initial, 0, 100, step, { "$it%" }, SliderVariant.BAR)

        fun range(initial: Int, min: Int, max: Int) = of(initial, min, max)
    }

    private var dragging = false
    private val hover = HoverState()
    // BAR is 80 pixels wide and DEFAULT 100; render, mouseClick and mouseDrag all place the slider
    // at x + w - sliderW - 8, so the clickable area matches the drawn one.
    private val sliderW = if (variant == SliderVariant.BAR) BAR_WIDTH else 100

    override fun render(context: GuiGraphicsExtractor, x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, focused: Boolean) {
        val sliderX = x + w - sliderW - 8

        val hovered = mouseX >= sliderX && mouseX <= sliderX + sliderW &&
                mouseY >= y && mouseY <= y + h
        // Counting dragging as hovered keeps the highlight while the cursor leaves the slider
        // mid-drag.
        hover.update(hovered || dragging)
        val m = hover.multiplier()

        // Example: min 0, max 200, value 50 gives progress 0.25, so a 100-pixel DEFAULT slider
        // fills 25 pixels.
        val progress = ((value - min).toFloat() / (max - min)).coerceIn(0f, 1f)
        val fillW = (sliderW * progress).toInt()

        when (variant) {
            SliderVariant.DEFAULT -> renderDefault(context, sliderX, y, h, m, progress, fillW)
            SliderVariant.BAR -> renderBar(context, sliderX, y, h, m, fillW)
        }

        val valueText = formatter(value)
        val textW = UIRenderer.textWidth(valueText)
        val textY = UIRenderer.textCenterY(y, h)
        val textColor = Colors.lerp(Colors.FOREGROUND_DIM, Colors.THEME, m)
        UIRenderer.drawText(context, valueText, sliderX - textW - 8, textY, textColor)
    }

    private fun renderDefault(context: GuiGraphicsExtractor, sliderX: Int, y: Int, h: Int, m: Float, progress: Float, fillW: Int) {
        val trackH = 2
        val trackY = y + h / 2
        val trackColor = Colors.lerp(Colors.BORDER, Colors.BORDER_LIGHT, m)
        UIRenderer.fill(context, sliderX, trackY, sliderW, trackH, trackColor)
        val fillColor = Colors.lerp(Colors.ACCENT_DIM, Colors.ACCENT, m)
        UIRenderer.fill(context, sliderX, trackY, fillW, trackH, fillColor)
        // The thumb is centred on the fill end and grows from 8 to 10 pixels square while dragged;
        // the +1 centres it on the 2-pixel track.
        val thumbR = if (dragging) 5 else 4
        val thumbX = sliderX + fillW
        val thumbColor = if (dragging) Colors.FOREGROUND else Colors.lerp(Colors.FOREGROUND_DIM, Colors.FOREGROUND, m)
        UIRenderer.fill(context, thumbX - thumbR, trackY - thumbR + 1, thumbR * 2, thumbR * 2, thumbColor)
    }

    private fun renderBar(context: GuiGraphicsExtractor, sliderX: Int, y: Int, h: Int, m: Float, fillW: Int) {
        val barH = 8
        val barY = y + (h - barH) / 2
        val trackColor = Colors.lerp(0xFF1E1E1E.toInt(), Colors.BORDER, m)
        UIRenderer.fill(context, sliderX, barY, sliderW, barH, trackColor)
        UIRenderer.drawBorder(context, sliderX, barY, sliderW, barH, Colors.lerp(Colors.BORDER, Colors.BORDER_LIGHT, m))
        // The fill sits inside the 1-pixel border, hence the offset of 1 and the width and height
        // reduced by 2.
        if (fillW > 0) {
            val fillColor = Colors.lerp(Colors.ACCENT_DIM, Colors.ACCENT, m)
            UIRenderer.fill(context, sliderX + 1, barY + 1, fillW - 2, barH - 2, fillColor)
        }
    }

    override fun mouseClick(x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, button: Int): Boolean {
        // Only the primary button (0) starts a drag; mouseRelease likewise ends it only for button
        // 0.
        if (button != 0) return false
        val sx = x + w - sliderW - 8
        if (mouseX >= sx && mouseX <= sx + sliderW && mouseY >= y && mouseY <= y + h) {
            dragging = true
            SoundUtil.playClickQuiet()
            updateValue(mouseX, sx, sliderW)
            return true
        }
        return false
    }

    override fun mouseDrag(x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, deltaX: Double, deltaY: Double): Boolean {
        if (dragging) {
            val sx = x + w - sliderW - 8
            updateValue(mouseX, sx, sliderW)
            return true
        }
        return false
    }

    override fun mouseRelease(x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, button: Int): Boolean {
        if (dragging && button == 0) {
            dragging = false
            return true
        }
        return false
    }

    override fun keyPress(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        return when (keyCode) {
            GLFW.GLFW_KEY_LEFT -> {
                // Arrow keys move from the current value without snapping to step multiples, and
                // notifyChange runs even when the value already sits at the bound.
                value = (value - step).coerceAtLeast(min)
                notifyChange()
                true
            }
            GLFW.GLFW_KEY_RIGHT -> {
                value = (value + step).coerceAtMost(max)
                notifyChange()
                true
            }
            else -> false
        }
    }

    override fun getDisplayValue(): Component = Component.literal(formatter(value))

    override fun formatValue(value: Int): Component = Component.literal(formatter(value))

    private fun updateValue(mouseX: Int, sliderX: Int, sliderW: Int) {
        val progress = ((mouseX - sliderX).toFloat() / sliderW).coerceIn(0f, 1f)
        val rawValue = min + progress * (max - min)
        // Values snap to multiples of step counted from zero, not from min, then clamp. Example:
        // min 3, max 20, step 5 and the cursor halfway give raw 11.5; 11.5 / 5 rounds to 2, so the
        // value becomes 10.
        val steppedValue = ((rawValue / step).roundToInt() * step).coerceIn(min, max)
        // Only a real change notifies, so moving within one step while dragging fires nothing.
        if (steppedValue != value) {
            value = steppedValue
            notifyChange()
        }
    }
}
