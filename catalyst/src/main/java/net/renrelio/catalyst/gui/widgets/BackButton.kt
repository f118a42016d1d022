/*
 * Draws an arrow plus the current title as a header label and reports whether a point is inside
 * its box. Size, position and text are recomputed from the lambdas on every access, so the box
 * follows panel and title changes.
 */
package net.renrelio.catalyst.gui.widgets

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.render.Colors
import net.renrelio.catalyst.gui.render.HoverState
import net.renrelio.catalyst.gui.render.UIRenderer

/** "◀ Title" header button used to navigate back. */
class BackButton(
    private val panelX: () -> Int,
    private val panelY: () -> Int,
    private val headerH: () -> Int,
    private val title: () -> Component,
) {
    private val x: Int get() = panelX() + 8
    private val y: Int get() = panelY() + 4
    private val text: String get() = "◀  ${title().string}"
    private val w: Int get() = UIRenderer.textWidth(text) + 8
    /**
     * With headerH 24 the box spans panelY+4 to panelY+20, leaving 4 px above and below.
     */
    private val h: Int get() = headerH() - 8

    private val hover = HoverState()

    fun hitTest(mx: Int, my: Int): Boolean =
        mx >= x && mx < x + w && my >= y && my < y + h

    fun render(graphics: GuiGraphicsExtractor, textY: Int, mouseX: Int, mouseY: Int) {
        hover.update(hitTest(mouseX, mouseY))
        val color = Colors.lerp(0xFFAAAAAA.toInt(), 0xFFFFFFFF.toInt(), hover.multiplier())
        // Text goes at the caller's textY, not at y; only x is shared with the hit box.
        UIRenderer.drawText(graphics, text, x, textY, color)
    }
}
