/*
 * A clickable widget with hover and press animation and five drawing styles chosen by variant.
 * render must run every frame: it hit-tests the mouse to set hovered, advances the hover and press
 * states, optionally scales the pose around the centre, then dispatches to one per-variant drawer.
 * mouseClick sets pressed and fires onClick; mouseRelease clears it, so the press effect lasts
 * only while the button is held and hovered. Every drawer except the collapsed TAB path ends with
 * drawBadge to place the optional badge after the label.
 */
package net.renrelio.catalyst.gui.widgets

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.SoundUtil
import net.renrelio.catalyst.gui.render.Colors
import net.renrelio.catalyst.gui.render.HoverState
import net.renrelio.catalyst.gui.render.Icon
import net.renrelio.catalyst.gui.render.PressState
import net.renrelio.catalyst.gui.render.UIRenderer

/**
 * x, y, w and h serve as both the hit box and the drawing rectangle, and are mutable so the owner
 * can move or resize the button between frames; onClick runs synchronously inside mouseClick.
 */
class Button(
    var x: Int,
    var y: Int,
    var w: Int,
    var h: Int,
    var label: Component,
    var enabled: Boolean = true,
    var selected: Boolean = false,
    var variant: ButtonVariant = ButtonVariant.TAB,
    var badge: Badge? = null,
    var icon: Icon? = null,
    private val onClick: () -> Unit,
) {
    /**
     * Recomputed every render, so it is never true while the button is disabled.
     */
    private var hovered: Boolean = false
    /**
     * Set only by a successful mouseClick and cleared only by mouseRelease.
     */
    private var pressed: Boolean = false
    private val hover = HoverState()
    private val press = PressState()

    /**
     * Read only by the TAB variant and clamped to 0..1 there; 0 shows the full label and 1 the
     * collapsed form.
     */
    var iconOnlyProgress: Float = 0f

    fun render(context: GuiGraphicsExtractor, mouseX: Int, mouseY: Int) {
        // until makes the right and bottom edges exclusive: with x = 10 and w = 20, mouse x 29
        // hovers but 30 does not.
        hovered = enabled && mouseX in x until (x + w) && mouseY in y until (y + h)
        hover.update(hovered)
        // Tying press to hovered lets the shrink relax when the mouse drags off while still held.
        press.update(pressed && hovered)

        // Apply press scale
        val p = press.multiplier()
        // Translate to the centre, scale, translate back, so the button shrinks about its centre;
        // at p = 1 the scale is 1 - 0.05 = 0.95.
        if (p > 0f) {
            val scale = 1f - p * PRESS_SCALE_AMOUNT
            val cx = (x + w / 2).toFloat()
            val cy = (y + h / 2).toFloat()
            context.pose().pushMatrix()
            context.pose().translate(cx, cy)
            context.pose().scale(scale, scale)
            context.pose().translate(-cx, -cy)
        }

        when (variant) {
            ButtonVariant.TAB -> renderTab(context)
            ButtonVariant.DEFAULT -> renderDefault(context)
            ButtonVariant.GHOST -> renderGhost(context)
            ButtonVariant.FLAT -> renderFlat(context)
            ButtonVariant.DANGER -> renderDanger(context)
        }

        // Pops only under the same p > 0 check that pushed, keeping the pose stack balanced.
        if (p > 0f) context.pose().popMatrix()
    }

    private fun renderTab(ctx: GuiGraphicsExtractor) {
        val m = hover.multiplier()
        val p = iconOnlyProgress.coerceIn(0f, 1f)

        // A selected tab keeps a fixed tint; otherwise the tint grows with hover and the fill is
        // skipped at zero.
        val bgAlpha = if (selected) 0.12f else m * 0.08f
        if (bgAlpha > 0f) UIRenderer.fill(ctx, x, y, w, h, Colors.withAlpha(0xFFB07DFF.toInt(), bgAlpha))

        val icon = this.icon
        val iconDrawnSize = UIRenderer.textHeight()

        // Selected tabs clamp m to at least 0.5, so their colour is never below the halfway blend.
        val baseIconColor = if (!enabled) 0xFF666666.toInt()
            else if (selected) Colors.lerp(0xFFAAAAAA.toInt(), 0xFFD4B8FF.toInt(), m.coerceAtLeast(0.5f))
            else Colors.lerp(0xFFAAAAAA.toInt(), 0xFFD4B8FF.toInt(), m)

        // Unlike the icon, unselected text blends toward white on hover.
        val baseTextColor = if (!enabled) 0xFF666666.toInt()
            else if (selected) Colors.lerp(0xFFAAAAAA.toInt(), 0xFFD4B8FF.toInt(), m.coerceAtLeast(0.5f))
            else Colors.lerp(0xFFAAAAAA.toInt(), 0xFFFFFFFF.toInt(), m)

        if (icon != null) {
            val iconXExpanded = x + 6
            val iconXCollapsed = x + (w - iconDrawnSize) / 2
            // Slides the icon from the left inset toward the centre; e.g. x = 0, w = 40, size 9:
            // expanded 6, collapsed 15, p = 0.5 gives 10.5, truncated to 10.
            val iconX = (iconXExpanded + (iconXCollapsed - iconXExpanded) * p).toInt()
            val iconY = UIRenderer.textCenterY(y, h)
            UIRenderer.drawIcon(ctx, icon, iconX, iconY, iconDrawnSize, baseIconColor)
        }

        val textFadeEnd = 0.6f
        // The label fades out linearly over progress 0..0.6; at p = 0.3 its alpha is 0.5.
        if (p < textFadeEnd) {
            val textAlpha = 1f - (p / textFadeEnd)
            val textColor = Colors.withAlpha(baseTextColor, textAlpha)
            // Shifts the text right past the icon and its gap when an icon exists.
            val iconOffset = if (icon != null) iconDrawnSize + ICON_TEXT_GAP else 0
            val tx = x + 6 + iconOffset
            val ty = UIRenderer.textCenterY(y, h)
            UIRenderer.drawText(ctx, label, tx, ty, textColor)
            drawBadge(ctx, tx + UIRenderer.textWidth(label), ty)
        } else if (icon == null) {
            val shortChar = label.string.take(1).uppercase()
            val shortAlpha = (p - textFadeEnd) / (1f - textFadeEnd)
            val textColor = Colors.withAlpha(baseTextColor, shortAlpha)
            val tx = x + (w - UIRenderer.textWidth(shortChar)) / 2
            val ty = UIRenderer.textCenterY(y, h)
            UIRenderer.drawText(ctx, shortChar, tx, ty, textColor)
        }
    }

    private fun renderDefault(ctx: GuiGraphicsExtractor) {
        val m = hover.multiplier()
        // A disabled button gets a different background value than an enabled one.
        val bg = if (!enabled) 0x90000000.toInt() else 0x60000000
        UIRenderer.fill(ctx, x, y, w, h, bg)

        // The hover overlay is skipped when disabled or fully unhovered.
        if (enabled && m > 0f) UIRenderer.renderHover(ctx, x, y, w, h, m)

        val border = if (enabled) Colors.lerp(0xFF3A3A3A.toInt(), 0xFFB07DFF.toInt(), m) else 0xFF3A3A3A.toInt()
        UIRenderer.drawBorder(ctx, x, y, w, h, border)

        val textColor = if (!enabled) 0xFF666666.toInt() else Colors.lerp(0xFFAAAAAA.toInt(), 0xFFFFFFFF.toInt(), m)
        val tw = UIRenderer.textWidth(label)
        // Only the label is centred; the badge is then appended to its right, outside that
        // centring.
        val tx = x + (w - tw) / 2
        val ty = UIRenderer.textCenterY(y, h)
        UIRenderer.drawText(ctx, label, tx, ty, textColor)
        drawBadge(ctx, tx + tw, ty)
    }

    private fun renderGhost(ctx: GuiGraphicsExtractor) {
        val m = hover.multiplier()
        // No background fill in this variant, only the hover overlay and border.
        if (enabled && m > 0f) UIRenderer.renderHover(ctx, x, y, w, h, m)
        val border = if (enabled) Colors.lerp(0xFF2A2A2A.toInt(), 0xFF3A3A3A.toInt(), m) else 0xFF2A2A2A.toInt()
        UIRenderer.drawBorder(ctx, x, y, w, h, border)
        val textColor = if (!enabled) 0xFF666666.toInt() else Colors.lerp(0xFFAAAAAA.toInt(), 0xFFFFFFFF.toInt(), m)
        val cx = x + w / 2
        val ty = UIRenderer.textCenterY(y, h)
        UIRenderer.drawCenteredText(ctx, label, cx, ty, textColor)
        // drawCenteredText is anchored at cx, so the label's right end is cx plus half its width.
        drawBadge(ctx, cx + UIRenderer.textWidth(label) / 2, ty)
    }

    private fun renderFlat(ctx: GuiGraphicsExtractor) {
        val m = hover.multiplier()
        // This variant draws no border; its only fill is the hover tint.
        if (enabled && m > 0f) {
            UIRenderer.fill(ctx, x, y, w, h, Colors.withAlpha(0xFFB07DFF.toInt(), m * 0.10f))
        }
        val textColor = if (!enabled) 0xFF666666.toInt()
                        else Colors.lerp(0xFFAAAAAA.toInt(), 0xFFFFFFFF.toInt(), m)
        val tw = UIRenderer.textWidth(label)
        val tx = x + (w - tw) / 2
        val ty = UIRenderer.textCenterY(y, h)
        UIRenderer.drawText(ctx, label, tx, ty, textColor)
        drawBadge(ctx, tx + tw, ty)
    }

    private fun renderDanger(ctx: GuiGraphicsExtractor) {
        val m = hover.multiplier()
        // Background and border use the same blend, so when enabled the border matches the fill.
        val bg = if (!enabled) 0x90000000.toInt() else Colors.lerp(0xFF8B2020.toInt(), 0xFFAA3030.toInt(), m)
        UIRenderer.fill(ctx, x, y, w, h, bg)
        val border = if (enabled) Colors.lerp(0xFF8B2020.toInt(), 0xFFAA3030.toInt(), m) else 0xFF8B2020.toInt()
        UIRenderer.drawBorder(ctx, x, y, w, h, border)
        // The text colour does not follow hover here.
        val textColor = if (enabled) 0xFFFFFFFF.toInt() else 0xFF666666.toInt()
        val tw = UIRenderer.textWidth(label)
        val tx = x + (w - tw) / 2
        val ty = UIRenderer.textCenterY(y, h)
        UIRenderer.drawText(ctx, label, tx, ty, textColor)
        drawBadge(ctx, tx + tw, ty)
    }

    /** Draw badge after the given text position on the same line as the label. */
    private fun drawBadge(ctx: GuiGraphicsExtractor, afterTextX: Int, textY: Int = UIRenderer.textCenterY(y, h)) {
        // Without a badge nothing is drawn.
        val badge = this.badge ?: return
        // Centres the badge vertically on the text line; if textHeight() were 9, the offset is (9
        // - 11) / 2 = -1.
        badge.render(ctx, afterTextX + BADGE_GAP, textY + (UIRenderer.textHeight() - badge.height()) / 2)
    }

    fun mouseClick(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only button 0 counts, and a disabled button never consumes the click.
        if (!enabled || button != 0) return false
        // Doubles are truncated toward zero before the same edge-exclusive test render uses.
        val mx = mouseX.toInt(); val my = mouseY.toInt()
        if (mx in x until (x + w) && my in y until (y + h)) {
            // Set before the sound and callback so the press effect starts on the next render.
            pressed = true
            SoundUtil.playClick()
            onClick()
            return true
        }
        return false
    }

    /**
     * Clears unconditionally; if the owner never calls this, the shrink stays on whenever the
     * mouse is over the button.
     */
    fun mouseRelease() { pressed = false }

    companion object {
        private const val BADGE_GAP = 4
        /**
         * At full press the button shrinks by 5%.
         */
        private const val PRESS_SCALE_AMOUNT = 0.05f
        private const val ICON_TEXT_GAP = 5
    }
}
