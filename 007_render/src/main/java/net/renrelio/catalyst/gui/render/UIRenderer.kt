/*
 * Stateless drawing helpers that forward to the given context: boxes are passed as position plus
 * width and height and turned into corner pairs, text helpers fetch the text renderer from the
 * client singleton on every call, and renderHover layers a fill and border whose strength follows
 * m.
 */
package net.renrelio.catalyst.gui.render

import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332

object UIRenderer {
    val ICON_TEXTURE: class_2960 = class_2960.method_60655("catalyst", "textures/icon-only.png")

    fun fill(context: class_332, x: Int, y: Int, w: Int, h: Int, color: Int) {
        context.method_25294(x, y, x + w, y + h, color)
    }

    fun drawBorder(context: class_332, x: Int, y: Int, w: Int, h: Int, color: Int) {
        // Four one-pixel strips along the inside of the w by h box, so corners are drawn twice;
        // e.g. x=10, w=20 puts the right strip from 29 to 30.
        context.method_25294(x, y, x + w, y + 1, color)
        context.method_25294(x, y + h - 1, x + w, y + h, color)
        context.method_25294(x, y, x + 1, y + h, color)
        context.method_25294(x + w - 1, y, x + w, y + h, color)
    }

    fun drawVLine(context: class_332, x: Int, y1: Int, y2: Int, color: Int) {
        // y2 is an end corner, not a length, so the line runs from y1 up to y2.
        context.method_25294(x, y1, x + 1, y2, color)
    }

    fun drawHLine(context: class_332, x1: Int, x2: Int, y: Int, color: Int) {
        context.method_25294(x1, y, x2, y + 1, color)
    }

    fun drawTexture(context: class_332, texture: class_2960, x: Int, y: Int, w: Int, h: Int) {
        // The region size doubles as the texture size, so the whole image is drawn from its
        // top-left corner.
        context.method_25290(texture, x, y, 0f, 0f, w, h, w, h)
    }

    fun drawTexture(context: class_332, texture: class_2960, x: Int, y: Int, w: Int, h: Int, texW: Int, texH: Int) {
        context.method_25290(texture, x, y, 0f, 0f, w, h, texW, texH)
    }

    fun drawText(context: class_332, text: String, x: Int, y: Int, color: Int, shadow: Boolean = false) {
        val tr = class_310.method_1551().field_1772
        context.method_51433(tr, text, x, y, color, shadow)
    }

    fun drawText(context: class_332, text: class_2561, x: Int, y: Int, color: Int, shadow: Boolean = false) {
        val tr = class_310.method_1551().field_1772
        context.method_51439(tr, text, x, y, color, shadow)
    }

    fun drawCenteredText(context: class_332, text: String, x: Int, y: Int, color: Int, shadow: Boolean = false) {
        val tr = class_310.method_1551().field_1772
        val w = tr.method_1727(text)
        // Halving the measured width puts the text's middle at x; with integer division a width of
        // 41 shifts it left by 20.
        context.method_51433(tr, text, x - w / 2, y, color, shadow)
    }

    fun drawCenteredText(context: class_332, text: class_2561, x: Int, y: Int, color: Int, shadow: Boolean = false) {
        val tr = class_310.method_1551().field_1772
        val w = tr.method_27525(text)
        context.method_51439(tr, text, x - w / 2, y, color, shadow)
    }

    fun textWidth(text: String): Int = class_310.method_1551().field_1772.method_1727(text)
    fun textWidth(text: class_2561): Int = class_310.method_1551().field_1772.method_27525(text)
    fun textHeight(): Int = class_310.method_1551().field_1772.field_2000

    /**
     * Centres the font height in h, then one pixel lower; e.g. y=0, h=20, height 9 gives 0 + 5 + 1
     * = 6.
     */
    fun textCenterY(y: Int, h: Int): Int = y + (h - textHeight()) / 2 + 1

    fun renderHover(context: class_332, x: Int, y: Int, w: Int, h: Int, m: Float) {
        // A zero or negative factor draws nothing, so a fading value can be passed straight in.
        if (m <= 0f) return
        // Hover tint (0xFFB07DFF) with alpha scaled by m
        val fillColor = Colors.withAlpha(Colors.ACCENT, m * 0.12f)
        fill(context, x, y, w, h, fillColor)
        // The border uses m times 0.5 against 0.12 for the fill, so the edge stays stronger than
        // the tint.
        val borderColor = Colors.withAlpha(Colors.ACCENT, m * 0.5f)
        drawBorder(context, x, y, w, h, borderColor)
    }
}
