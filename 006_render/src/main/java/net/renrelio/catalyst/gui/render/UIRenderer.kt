package net.renrelio.catalyst.gui.render

import net.minecraft.class_1921
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332

object UIRenderer {
    val ICON_TEXTURE: class_2960 = class_2960.method_60655("catalyst", "textures/icon-only.png")

    /**
     * Converts width and height into the far corner x + w, y + h before the call, so x = 5 with w
     * = 10 passes 5 and 15.
     */
    fun fill(context: class_332, x: Int, y: Int, w: Int, h: Int, color: Int) {
        context.method_25294(x, y, x + w, y + h, color)
    }

    /**
     * Draws four one-pixel strips inside the w by h box; with x = 5 and w = 10 the right strip
     * spans 14 to 15.
     */
    fun drawBorder(context: class_332, x: Int, y: Int, w: Int, h: Int, color: Int) {
        // Top
        context.method_25294(x, y, x + w, y + 1, color)
        // Bottom
        context.method_25294(x, y + h - 1, x + w, y + h, color)
        // Left
        context.method_25294(x, y, x + 1, y + h, color)
        // Right
        context.method_25294(x + w - 1, y, x + w, y + h, color)
    }

    /**
     * Unlike fill, y2 is an end coordinate, not a height, and the line is one pixel wide.
     */
    fun drawVLine(context: class_332, x: Int, y1: Int, y2: Int, color: Int) {
        context.method_25294(x, y1, x + 1, y2, color)
    }

    /**
     * x2 is an end coordinate, and the line is one pixel tall.
     */
    fun drawHLine(context: class_332, x1: Int, x2: Int, y: Int, color: Int) {
        context.method_25294(x1, y, x2, y + 1, color)
    }

    /**
     * Passes w and h again as the texture size, starting at texture offset 0, 0.
     */
    fun drawTexture(context: class_332, texture: class_2960, x: Int, y: Int, w: Int, h: Int) {
        context.method_25290({ class_1921.method_62277(it) }, texture, x, y, 0f, 0f, w, h, w, h)
    }

    /**
     * texW and texH are passed apart from w and h, with the same 0, 0 offset.
     */
    fun drawTexture(context: class_332, texture: class_2960, x: Int, y: Int, w: Int, h: Int, texW: Int, texH: Int) {
        context.method_25290({ class_1921.method_62277(it) }, texture, x, y, 0f, 0f, w, h, texW, texH)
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
        // Shifts x left by half the measured width so x marks the center; integer division rounds
        // down, so a width of 51 moves it 25 left.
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
     * With h = 20 and a text height of 9 this gives y + (11 / 2) + 1 = y + 6.
     */
    fun textCenterY(y: Int, h: Int): Int = y + (h - textHeight()) / 2 + 1

    fun renderHover(context: class_332, x: Int, y: Int, w: Int, h: Int, m: Float) {
        // A zero or negative factor draws nothing.
        if (m <= 0f) return
        // m scales both alphas, so at m = 1 the fill gets 0.12 and the border 0.5.
        val fillColor = Colors.withAlpha(Colors.ACCENT, m * 0.12f)
        fill(context, x, y, w, h, fillColor)
        val borderColor = Colors.withAlpha(Colors.ACCENT, m * 0.5f)
        drawBorder(context, x, y, w, h, borderColor)
    }
}
