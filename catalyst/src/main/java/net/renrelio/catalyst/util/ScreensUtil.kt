/*
 * Returns the buttons among a screen's renderables, in stored order, and skips other widget types.
 */
package net.renrelio.catalyst.util

import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.Screen

object ScreensUtil {
  fun getButtons(screen: Screen): List<Button> =
      screen.renderables.filterIsInstance<Button>()
}
