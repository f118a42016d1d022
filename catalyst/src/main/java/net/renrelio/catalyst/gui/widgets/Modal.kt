/*
 * Shows a centered dialog with a title, an optional wrapped description and a right-aligned row of
 * action buttons over a dimmed screen, built through Builder or the confirm, danger and info
 * presets. render lays the panel out lazily. dismiss only starts closing; each later render
 * advances the fade-and-shrink animation, and isDismissed turns true only when a render finishes
 * it, so the host must keep calling render after dismissing. Until then mouseClick and keyPress
 * consume every event.
 */
package net.renrelio.catalyst.gui.widgets

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.render.Colors
import net.renrelio.catalyst.gui.render.TextUtil
import net.renrelio.catalyst.gui.render.UIRenderer
import org.lwjgl.glfw.GLFW

/**
 * Overlay modal for confirmations and notifications.
 *
 * The modal handles its own centering, overlay dimming, and close animation.
 */
class Modal private constructor(
  private val title: Component,
  private val description: Component?,
  private val titleColor: Int,
  private val descColor: Int,
  private val actions: List<Action>,
  private val dismissOnOutsideClick: Boolean,
  private val onDismiss: (() -> Unit)?,
  private val modalWidth: Int,
) {

  /**
   * When dismisses is true, a click on the button runs onClick first and then starts the close;
   * with false the modal stays open.
   */
  data class Action(
    val label: Component,
    val variant: ButtonVariant = ButtonVariant.DEFAULT,
    val dismisses: Boolean = true,
    val onClick: () -> Unit,
  )

  // ── State ──
  private var dismissed = false
  private var closing = false
  private var closeProgress = 0f
  private val buttons = ArrayList<Button>()
  /**
   * Starts true so the first render lays out; nothing here sets it back, so later layouts happen
   * only when the screen size differs from lastScreenW/lastScreenH.
   */
  private var layoutDirty = true
  private var modalX = 0
  private var modalY = 0
  private var modalH = 0
  private var wrappedLines: List<String> = emptyList()
  private var lastScreenW = 0
  private var lastScreenH = 0

  val isDismissed get() = dismissed

  // ── Builder pattern ──

  class Builder {
    private var title: Component = Component.empty()
    private var description: Component? = null
    private var titleColor: Int = 0xFFFFFFFF.toInt()
    private var descColor: Int = 0xFFAAAAAA.toInt()
    private val actions = ArrayList<Action>()
    private var dismissOnOutsideClick = true
    private var onDismiss: (() -> Unit)? = null
    private var width = DEFAULT_WIDTH

    fun title(title: Component) = apply { this.title = title }
    fun description(desc: Component?) = apply { this.description = desc }
    fun titleColor(color: Int) = apply { this.titleColor = color }
    fun descColor(color: Int) = apply { this.descColor = color }
    fun width(w: Int) = apply { this.width = w }
    fun dismissOnOutsideClick(dismiss: Boolean) = apply { this.dismissOnOutsideClick = dismiss }
    fun onDismiss(callback: () -> Unit) = apply { this.onDismiss = callback }

    fun action(
      label: Component, variant: ButtonVariant = ButtonVariant.DEFAULT,
      dismisses: Boolean = true, onClick: () -> Unit,
    ) = apply {
      actions.add(Action(label, variant, dismisses, onClick))
    }

    fun build() = Modal(
      title, description, titleColor, descColor,
      actions, dismissOnOutsideClick, onDismiss, width,
    )
  }

  companion object {
    private const val PADDING = 12
    private const val TITLE_HEIGHT = 28
    private const val FOOTER_HEIGHT = 36
    private const val LINE_HEIGHT = 11
    private const val DESC_PADDING = 8
    private const val BTN_HEIGHT = 20
    private const val BTN_PADDING = 12
    private const val BTN_GAP = 6
    private const val DEFAULT_WIDTH = 280
    private const val CLOSE_ANIM_SPEED = 0.15f
    private const val CLOSE_SCALE_AMOUNT = 0.05f

    fun builder() = Builder()

    /** Convenience: confirmation dialog with Cancel + Confirm buttons. */
    fun confirm(title: Component, description: Component, onConfirm: () -> Unit) =
      builder()
        .title(title)
        .titleColor(0xFFFFAA00.toInt())
        .description(description)
        .action(Component.translatable("catalyst.modal.cancel"), ButtonVariant.GHOST) {}
        .action(Component.translatable("catalyst.modal.confirm"), ButtonVariant.DEFAULT) { onConfirm() }
        .build()

    /** Convenience: danger dialog with Cancel + Confirm buttons. */
    fun danger(title: Component, description: Component, onConfirm: () -> Unit) =
      builder()
        .title(title)
        .titleColor(0xFFFF5555.toInt())
        .description(description)
        .dismissOnOutsideClick(false)
        .action(Component.translatable("catalyst.modal.cancel"), ButtonVariant.GHOST) {}
        .action(Component.translatable("catalyst.modal.confirm"), ButtonVariant.DANGER) { onConfirm() }
        .build()

    /** Convenience: info dialog with single OK button. */
    fun info(title: Component, description: Component) =
      builder()
        .title(title)
        .titleColor(0xFFB07DFF.toInt())
        .description(description)
        .action(Component.translatable("catalyst.modal.ok"), ButtonVariant.DEFAULT) {}
        .build()
  }

  /**
   * The guard makes repeated calls no-ops, so onDismiss fires once, at the start of the close
   * animation rather than at its end.
   */
  fun dismiss() {
    if (!dismissed && !closing) {
      closing = true
      closeProgress = 0f
      onDismiss?.invoke()
    }
  }

  // ── Layout ──

  private fun layout(screenW: Int, screenH: Int) {
    // On any real relayout every derived field and the button list are rebuilt, so pressed state
    // held by old buttons is dropped on resize.
    if (!layoutDirty && screenW == lastScreenW && screenH == lastScreenH) return
    lastScreenW = screenW
    lastScreenH = screenH
    layoutDirty = false

    // Wrap description
    val contentW = modalWidth - PADDING * 2
    // With the default width 280 the text wraps at 256 pixels; a null description yields no lines
    // and no description band.
    wrappedLines = description?.string?.let { TextUtil.wrap(it, contentW) } ?: emptyList()

    val descH = if (wrappedLines.isNotEmpty()) DESC_PADDING * 2 + wrappedLines.size * LINE_HEIGHT else 0
    val hasFooter = actions.isNotEmpty()
    // Example: three wrapped lines give descH = 16 + 33 = 49, so with actions modalH = 28 + 49 +
    // 36 = 113; without actions the footer shrinks to the 12-pixel padding.
    modalH = TITLE_HEIGHT + descH + if (hasFooter) FOOTER_HEIGHT else PADDING

    // Integer centering: on a 427x240 screen a 280x113 panel lands at (73, 63).
    modalX = (screenW - modalWidth) / 2
    modalY = (screenH - modalH) / 2

    // Layout actions (right-aligned)
    buttons.clear()
    if (hasFooter) {
      // Buttons are placed right to left from the inner right edge, so iterating reversed keeps
      // the declared order left to right and leaves the last action rightmost.
      var btnX = modalX + modalWidth - PADDING
      // The 20-pixel button sits 8 pixels below the footer divider, leaving 8 below it inside the
      // 36-pixel footer.
      val btnY = modalY + modalH - FOOTER_HEIGHT + DESC_PADDING

      for (action in actions.reversed()) {
        val btnW = UIRenderer.textWidth(action.label) + BTN_PADDING * 2
        btnX -= btnW
        // Wraps the action so its callback runs before dismiss, and onDismiss therefore fires
        // after the chosen action.
        buttons.add(Button(
          x = btnX, y = btnY, w = btnW, h = BTN_HEIGHT,
          label = action.label, enabled = true, variant = action.variant,
          onClick = {
            action.onClick()
            if (action.dismisses) dismiss()
          },
        ))
        btnX -= BTN_GAP
      }
    }
  }

  // ── Render ──

  fun render(context: GuiGraphicsExtractor, screenW: Int, screenH: Int, mouseX: Int, mouseY: Int) {
    if (dismissed) return

    layout(screenW, screenH)

    // Animate close
    if (closing) {
      // At 0.15 per frame, frames one to six draw with progress 0.15 to 0.9; the seventh reaches 1
      // (capped from 1.05), marks the modal dismissed and draws nothing.
      closeProgress = (closeProgress + CLOSE_ANIM_SPEED).coerceAtMost(1f)
      if (closeProgress >= 1f) {
        dismissed = true
        return
      }
    }

    val alpha = if (closing) 1f - closeProgress else 1f

    // Overlay backdrop
    val overlayAlpha = ((alpha * 0.56f * 255).toInt()).coerceIn(0, 255)
    UIRenderer.fill(context, 0, 0, screenW, screenH, overlayAlpha shl 24)

    // Apply close animation scale to the modal transform
    val scale = if (closing) 1f - closeProgress * CLOSE_SCALE_AMOUNT else 1f
    val cx = modalX + modalWidth / 2f
    val cy = modalY + modalH / 2f
    // Translating to the panel centre, scaling and translating back makes the shrink pivot on the
    // centre; popMatrix below restores the transform.
    context.pose().pushMatrix()
    context.pose().translate(cx, cy)
    context.pose().scale(scale, scale)
    context.pose().translate(-cx, -cy)

    // Modal panel
    // Panel background keeps its own maximum alpha of 192, scaled down by the fade.
    val bgColor = 0x080808 or (((192 * alpha).toInt().coerceIn(0, 255)) shl 24)
    val borderColor = Colors.withAlpha(0xFF2A2A2A.toInt(), alpha)

    UIRenderer.fill(context, modalX, modalY, modalWidth, modalH, bgColor)
    UIRenderer.drawBorder(context, modalX, modalY, modalWidth, modalH, borderColor)

    // Title
    val titleY = UIRenderer.textCenterY(modalY, TITLE_HEIGHT)
    UIRenderer.drawText(context, title, modalX + PADDING, titleY,
      Colors.withAlpha(titleColor, alpha))
    UIRenderer.drawHLine(context, modalX, modalX + modalWidth, modalY + TITLE_HEIGHT - 1,
      Colors.withAlpha(0xFF1A1A1A.toInt(), alpha))

    // Description
    if (wrappedLines.isNotEmpty()) {
      var lineY = modalY + TITLE_HEIGHT + DESC_PADDING
      for (line in wrappedLines) {
        UIRenderer.drawText(context, line, modalX + PADDING, lineY,
          Colors.withAlpha(descColor, alpha))
        lineY += LINE_HEIGHT
      }
    }

    // Footer
    if (actions.isNotEmpty()) {
      UIRenderer.drawHLine(context, modalX, modalX + modalWidth,
        modalY + modalH - FOOTER_HEIGHT, Colors.withAlpha(0xFF1A1A1A.toInt(), alpha))
      for (btn in buttons) {
        btn.render(context, mouseX, mouseY)
      }
    }

    context.pose().popMatrix()
  }

  // ── Input ──

  fun mouseClick(mx: Double, my: Double, button: Int): Boolean {
    if (dismissed) return false

    // Forward to buttons; once closing, a click no longer reaches them, so no action runs twice
    if (!closing) for (btn in buttons) {
      if (btn.mouseClick(mx, my, button)) return true
    }

    // Check if click is inside modal bounds
    val imx = mx.toInt()
    val imy = my.toInt()
    // The hit test uses the unscaled panel bounds, which differ from what is drawn only while
    // closing, when buttons no longer get clicks.
    val inside = imx >= modalX && imx < modalX + modalWidth
        && imy >= modalY && imy < modalY + modalH

    // Clicks inside the panel that miss every button do nothing but are still consumed; while
    // closing, dismiss is a no-op.
    if (!inside && dismissOnOutsideClick) {
      dismiss()
    }

    return true // Consume all clicks while modal is open
  }

  fun mouseRelease() {
    // Forwarded even after dismissal or during closing, so a button pressed before the close can
    // still receive its release.
    for (btn in buttons) btn.mouseRelease()
  }

  fun keyPress(keyCode: Int): Boolean {
    if (dismissed) return false
    // Escape closes the modal even when dismissOnOutsideClick is false, as in the danger preset.
    if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
      dismiss()
      return true
    }
    return true // Consume all keys while modal is open
  }
}
