/*
 * Draws a square texture icon whose tint is interpolated between grey and white by the hover
 * multiplier, and runs a callback on left clicks inside it. render recomputes hover from the mouse
 * every frame, while mouseClick does its own hit test, so clicks work without a prior render.
 */
package net.renrelio.catalyst.gui.widgets

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.resources.Identifier
import net.renrelio.catalyst.gui.SoundUtil
import net.renrelio.catalyst.gui.render.Colors
import net.renrelio.catalyst.gui.render.HoverState
import net.renrelio.catalyst.gui.render.UIRenderer

/** Compact icon-only widget backed by a texture, with a brightness hover effect. */
class IconWidget(
  var x: Int,
  var y: Int,
  var size: Int,
  val texture: Identifier,
  private val onClick: () -> Unit,
) {
  private val hover = HoverState()
  private var hovered = false

  fun render(context: GuiGraphicsExtractor, mouseX: Int, mouseY: Int) {
    // Half-open ranges: with x = 10 and size = 16, pixels 10 through 25 count as inside.
    hovered = mouseX in x until x + size && mouseY in y until y + size
    hover.update(hovered)

    val m = hover.multiplier()
    val tint = Colors.lerp(0xFFAAAAAA.toInt(), 0xFFFFFFFF.toInt(), m)
    UIRenderer.drawTintedTexture(context, texture, x, y, size, size, tint)
  }

  fun mouseClick(mouseX: Double, mouseY: Double, button: Int): Boolean {
    if (button != 0) return false
    val mx = mouseX.toInt(); val my = mouseY.toInt()
    if (mx >= x && mx < x + size && my >= y && my < y + size) {
      SoundUtil.playClick()
      onClick()
      return true
    }
    return false
  }
}
