/*
 * Draws a boolean option as a square checkbox or a sliding toggle at the right of its row, and
 * flips the value on a left click anywhere in the row. render picks the renderer from the variant
 * fixed at construction. Both renderers feed one HoverState from a hit test on the box or track,
 * and blend colors by its multiplier. The toggle eases toggleProgress toward the value once per
 * render call, so it only animates while drawn. A click flips the value, plays a sound, then calls
 * notifyChange.
 */
package net.renrelio.catalyst.gui.options

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.SoundUtil
import net.renrelio.catalyst.gui.render.Colors
import net.renrelio.catalyst.gui.render.HoverState
import net.renrelio.catalyst.gui.render.UIRenderer

/**
 * Boolean control rendered either as a checkbox or a sliding pill toggle.
 */
class TickBoxControl(initialValue: Boolean, private val variant: TickBoxVariant = TickBoxVariant.CHECKBOX) : AbstractControl<Boolean>(initialValue) {
    private val hover = HoverState()
    /**
     * Starting at the end position for the initial value keeps the toggle from sliding on its
     * first frame.
     */
    private var toggleProgress = if (initialValue) 1.0f else 0f

    override fun render(
        context: GuiGraphicsExtractor,
        x: Int, y: Int, w: Int, h: Int,
        mouseX: Int, mouseY: Int,
        focused: Boolean
    ) {
        when (variant) {
            TickBoxVariant.CHECKBOX -> renderCheckbox(context, x, y, w, h, mouseX, mouseY)
            TickBoxVariant.TOGGLE -> renderToggle(context, x, y, w, h, mouseX, mouseY)
        }
    }

    private fun renderCheckbox(context: GuiGraphicsExtractor, x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int) {
        // Places the box 8 px in from the row's right edge and centers it vertically; with x=0,
        // w=200, h=20 this gives boxX=176, boxY=2.
        val boxX = x + w - BOX_SIZE - BOX_PADDING
        val boxY = y + (h - BOX_SIZE) / 2
        val hovered = mouseX in boxX..(boxX + BOX_SIZE) && mouseY in boxY..(boxY + BOX_SIZE)
        hover.update(hovered)
        val m = hover.multiplier()

        val bgColor = Colors.lerp(0xFF1E1E1EL.toInt(), Colors.BORDER, m)
        // A checked box always has the theme border; an unchecked one fades toward it as hover
        // ramps in.
        val borderColor = if (value) Colors.THEME else Colors.lerp(Colors.BORDER_LIGHT, Colors.THEME, m)

        UIRenderer.fill(context, boxX, boxY, BOX_SIZE, BOX_SIZE, bgColor)
        UIRenderer.drawBorder(context, boxX, boxY, BOX_SIZE, BOX_SIZE, borderColor)

        if (value) {
            // Inset 3 px on every side, the check mark is a 10x10 square.
            UIRenderer.fill(context, boxX + CHECK_PADDING, boxY + CHECK_PADDING, BOX_SIZE - CHECK_PADDING * 2, BOX_SIZE - CHECK_PADDING * 2, Colors.THEME)
        }
    }

    private fun renderToggle(context: GuiGraphicsExtractor, x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int) {
        val trackX = x + w - TOGGLE_W - BOX_PADDING
        val trackY = y + (h - TOGGLE_H) / 2
        val hovered = mouseX in trackX..(trackX + TOGGLE_W) && mouseY in trackY..(trackY + TOGGLE_H)
        hover.update(hovered)
        val m = hover.multiplier()

        val target = if (value) 1f else 0f
        // Each render closes 18% of the remaining gap, so going from 0 to 1 the progress reads
        // 0.18, then about 0.33.
        toggleProgress += (target - toggleProgress) * TOGGLE_ANIM_SPEED
        // Snaps once within 0.01 of the target (squared distance below 0.0001), so the easing
        // actually settles.
        if ((toggleProgress - target) * (toggleProgress - target) < 0.0001f) {
            toggleProgress = target
        }

        val trackColor = Colors.lerp(0xFF333333L.toInt(), Colors.THEME, toggleProgress)
        val trackBorder = Colors.lerp(Colors.lerp(Colors.BORDER_LIGHT, Colors.THEME, m), Colors.THEME, toggleProgress)

        UIRenderer.fill(context, trackX, trackY, TOGGLE_W, TOGGLE_H, trackColor)
        UIRenderer.drawBorder(context, trackX, trackY, TOGGLE_W, TOGGLE_H, trackBorder)

        // Thumb travel is 28-10-4 = 14 px, so thumbX runs from trackX+2 when off to trackX+16 when
        // on.
        val thumbTravel = TOGGLE_W - THUMB_SIZE - THUMB_PADDING * 2
        val thumbX = trackX + THUMB_PADDING + (thumbTravel * toggleProgress).toInt()
        val thumbY = trackY + THUMB_PADDING
        // The thumb brightens with progress or hover, whichever is larger.
        val thumbColor = Colors.lerp(Colors.FOREGROUND_DIM, Colors.FOREGROUND, toggleProgress.coerceAtLeast(m))
        UIRenderer.fill(context, thumbX, thumbY, THUMB_SIZE, THUMB_SIZE, thumbColor)
    }

    override fun mouseClick(x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, button: Int): Boolean {
        if (button != 0) return false
        // The hit test covers the whole row rectangle, not just the drawn box or track.
        if (mouseX !in x..(x + w) || mouseY !in y..(y + h)) return false
        value = !value
        SoundUtil.playClick()
        notifyChange()
        return true
    }

    override fun getDisplayValue(): Component {
        return formatValue(value)
    }

    override fun formatValue(value: Boolean): Component {
        return Component.translatable(if (value) "catalyst.control.on" else "catalyst.control.off")
    }

    companion object {
        private const val BOX_SIZE = 16
        private const val BOX_PADDING = 8
        private const val CHECK_PADDING = 3

        private const val TOGGLE_W = 28
        private const val TOGGLE_H = 14
        private const val THUMB_SIZE = 10
        private const val THUMB_PADDING = 2
        private const val TOGGLE_ANIM_SPEED = 0.18f

        /** Checkbox style. */
        fun of(initialValue: Boolean) = TickBoxControl(initialValue)

        /** Sliding-pill toggle style. */
        fun toggle(initialValue: Boolean) = TickBoxControl(initialValue, TickBoxVariant.TOGGLE)
    }
}
