/*
 * Draws a hover tooltip for a settings option: it builds a list of coloured lines (an optional
 * support warning, the wrapped description, and label/value lines for impact and apply effect),
 * sizes a box to fit them, and places it beside the cursor while keeping it on screen. The object
 * keeps state between frames. The drawn position eases toward the clamped target, and the opacity
 * eases toward full. Changing the hovered option snaps the position, clears the fade and restarts
 * the hover timer. Callers call render every frame while hovering and call reset when hovering
 * stops, so the next hover starts its delay and fade again.
 */
package net.renrelio.catalyst.gui.render

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.feature.SupportStatus
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionImpact

object TooltipRenderer {

  private const val PADDING      = 6
  private const val LINE_SPACING = 2
  private const val MAX_WIDTH    = 220
  private const val MIN_WIDTH    = 120
  /**
   * Fraction of the remaining distance covered per drawn frame: a 100 px gap shrinks to 65, then
   * 42.25.
   */
  private const val LERP_SPEED = 0.35f
  private const val DEBOUNCE_MS  = 300L

  /**
   * The current position is where the box is drawn, and the target is this frame's clamped
   * position.
   */
  private var currentX = 0f
  private var currentY = 0f
  private var targetX  = 0f
  private var targetY  = 0f
  /**
   * Compared with != (equals) to detect that a different option is now hovered.
   */
  private var lastOption: Option<*>? = null

  private var alpha = 0f
  private var hoverStartTime = 0L

  /**
   * splitAt is the index where drawing switches from color to valueColor, and -1 means one colour.
   * A line with empty text is a blank spacer that still takes a row.
   */
  private data class TooltipLine(val text: String, val color: Int, val valueColor: Int = color, val splitAt: Int = -1)

  fun render(
      context: GuiGraphicsExtractor,
      option: Option<*>,
      mouseX: Int, mouseY: Int,
      screenW: Int, screenH: Int
  ) {
    /**
     * With no tooltip, nothing is drawn and the hover state is left as it was.
     */
    val tooltip = option.tooltip ?: return
    val font = Minecraft.getInstance().font

    val lines = mutableListOf<TooltipLine>()

    val status = option.supportStatus
    if (!status.isSupported) {
      // The reason key, or a generic fallback, is passed as the argument of the renderer or
      // hardware message.
      val reasonKey = status.reason ?: "catalyst.status.unsupported"
      val reasonText = when (status) {
        is SupportStatus.UnsupportedRenderer ->
          Component.translatable("catalyst.status.unsupported_renderer",
                                Component.translatable(reasonKey)
          )
            .string
        is SupportStatus.UnsupportedHardware  ->
          Component.translatable("catalyst.status.unsupported_hardware",
                                Component.translatable(reasonKey)
          )
            .string
        else                                  -> ""
      }
      if (reasonText.isNotEmpty()) {
        lines.add(TooltipLine(reasonText, Colors.WARNING))
        lines.add(TooltipLine("", Colors.FOREGROUND_DIM))
      }
    }

    val desc = tooltip.string
    /**
     * Wraps to the inner width: 220 - 2 * 6 = 208 px.
     */
    val wrapped = TextUtil.wrap(desc, MAX_WIDTH - 2 * PADDING, font)
    for (line in wrapped)
      lines.add(TooltipLine(line, Colors.FOREGROUND_DIM))

    /**
     * The spacer is added only when something comes before the impact and effect lines.
     */
    if ((option.impact != null || option.applyEffect != null) && lines.isNotEmpty())
      lines.add(TooltipLine("", Colors.FOREGROUND_DIM))

    option.impact?.let {
      val prefix = Component.translatable("catalyst.impact.label.prefix").string
      // The split index covers the prefix and its following space. A 7-character prefix gives a
      // split at 8, so the value colour starts at the display name.
      lines.add(TooltipLine("$prefix ${it.displayName.string}", Colors.FOREGROUND_DIM, it.color, prefix.length + 1))
    }
    option.applyEffect?.let {
      val prefix = Component.translatable("catalyst.effect.label.prefix").string
      lines.add(TooltipLine("$prefix ${it.getName().string}", Colors.FOREGROUND_DIM, it.color, prefix.length + 1))
    }

    if (lines.isEmpty()) return

    val maxLineWidth = lines.maxOf { font.width(it.text) }
    /**
     * Width is clamped to 120..220. A longest line of 150 px gives 162.
     */
    val boxW = minOf(MAX_WIDTH, maxOf(MIN_WIDTH, maxLineWidth + PADDING * 2))
    /**
     * Spacing falls only between rows. With 3 lines and a 9 px line height: 3 * 11 - 2 + 12 = 43.
     */
    val boxH = lines.size * (font.lineHeight + LINE_SPACING) - LINE_SPACING + PADDING * 2

    targetX = (mouseX + 12).toFloat()
    targetY = (mouseY - 12).toFloat()

    /**
     * If the box would overflow the right edge, it flips to the left of the cursor. The top and
     * left clamps run last, so they win when the box is larger than the screen.
     */
    if (targetX + boxW > screenW - 4) targetX = (mouseX - boxW - 4).toFloat()
    if (targetY + boxH > screenH - 4) targetY = (screenH - boxH - 4).toFloat()
    if (targetY < 4f) targetY = 4f
    if (targetX < 4f) targetX = 4f

    /**
     * A new option snaps straight to its target instead of sliding from the old spot.
     */
    if (lastOption != option) {
      currentX = targetX
      currentY = targetY
      alpha = 0f
      hoverStartTime = System.currentTimeMillis()
      lastOption = option
    }

    // Show the tooltip only after hovering the same option for a while
    val elapsed = System.currentTimeMillis() - hoverStartTime
    if (elapsed < DEBOUNCE_MS) return

    currentX = lerp(currentX, targetX, LERP_SPEED)
    currentY = lerp(currentY, targetY, LERP_SPEED)

    /**
     * Opacity goes 0 → 0.25 → 0.4375 → 0.578 over successive drawn frames.
     */
    alpha = lerp(alpha, 1.0f, 0.25f)

    val ix = currentX.toInt()
    val iy = currentY.toInt()

    /**
     * The background reaches at most 240 of 255 alpha over a fixed dark RGB.
     */
    val bgAlpha = (alpha * 240).toInt().coerceIn(0, 255)
    val bgColor = (bgAlpha shl 24) or 0x101010

    context.fill(ix, iy, ix + boxW, iy + boxH, bgColor)

    /**
     * Following the 0.25 trace, the border first appears on the third drawn frame.
     */
    if (alpha > 0.5f) {
      UIRenderer.drawBorder(context, ix, iy, boxW, boxH, Colors.BORDER_LIGHT)
    }

    /**
     * Each line's own alpha byte is replaced by the fade alpha, and its RGB is kept.
     */
    val textAlpha = (alpha * 255).toInt().coerceIn(0, 255)
    var ty = iy + PADDING
    for (line in lines) {
      if (line.text.isNotEmpty()) {
        if (line.splitAt > 0 && line.splitAt < line.text.length) {
          val label = line.text.substring(0, line.splitAt)
          val value = line.text.substring(line.splitAt)
          val labelCol = (textAlpha shl 24) or (line.color and 0xFFFFFF)
          val valCol = (textAlpha shl 24) or (line.valueColor and 0xFFFFFF)
          context.text(font, label, ix + PADDING, ty, labelCol, false)
          val labelW = font.width(label)
          // The value starts right after the measured width of the label.
          context.text(font, value, ix + PADDING + labelW, ty, valCol, false)
        } else {
          val col = (textAlpha shl 24) or (line.color and 0xFFFFFF)
          context.text(font, line.text, ix + PADDING, ty, col, false)
        }
      }
      // Advances even for spacer lines, so they take vertical space.
      ty += font.lineHeight + LINE_SPACING
    }
  }

  /**
   * Clearing lastOption makes the next render restart the delay and snap, even for the same
   * option.
   */
  fun reset() {
    lastOption = null
    alpha = 0f
  }

  private fun lerp(start: Float, end: Float, t: Float): Float =
      start + (end - start) * t
}
