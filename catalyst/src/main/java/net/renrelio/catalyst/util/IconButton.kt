/*
 * Adds a square button beside an existing anchor button that opens ConfigScreen with the current
 * screen as its parent. The button has an empty label, so renderIcon must draw the icon over it
 * each frame. updatePosition derives its place from the anchor and can be called again when the
 * anchor moves. findButton picks the anchor by label text.
 */
package net.renrelio.catalyst.util

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.config.CatalystConfig
import net.renrelio.catalyst.gui.render.UIRenderer
import net.renrelio.catalyst.gui.screens.ConfigScreen

object IconButton {

  const val SIZE      = 20
  private const val GAP = 4
  private const val ICON_PADDING = 2

  fun addToScreen(
      screen: Screen,
      anchorBtn: Button?,
      rightOf: Boolean = true
  ): Button? {
    // Returns null and adds nothing when disabled or when there is no anchor.
    if (!CatalystConfig.enabled) return null

    anchorBtn ?: return null

    val btn = Button.builder(Component.empty()) {
      Minecraft.getInstance().setScreen(ConfigScreen(screen))
    }.bounds(0, 0, SIZE, SIZE).build()

    updatePosition(btn, anchorBtn, rightOf)
    screen.addRenderableWidget(btn)
    return btn
  }

  fun updatePosition(btn: Button, anchorBtn: Button, rightOf: Boolean = true) {
    // With an anchor at x 100 and width 98, the button goes to 202 on the right or 76 on the left.
    btn.x = if (rightOf) anchorBtn.x + anchorBtn.width + GAP
    else anchorBtn.x - SIZE - GAP
    btn.y = anchorBtn.y
  }

  fun renderIcon(context: GuiGraphicsExtractor, btn: Button?) {
    if (btn == null || !btn.visible) return
    // The icon is 16 px, inset 2 px on each side.
    val iconSize = SIZE - ICON_PADDING * 2
    UIRenderer.drawTexture(context, UIRenderer.ICON_TEXTURE, btn.x + ICON_PADDING, btn.y + ICON_PADDING, iconSize, iconSize)
  }

  fun findButton(screen: Screen, vararg keywords: String): Button? =
      ScreensUtil.getButtons(screen).firstOrNull { btn ->
        val msg = btn.message.string.lowercase()
        keywords.any { msg.contains(it.lowercase()) }
      }
}
