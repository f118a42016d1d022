/*
 * Adds a one-line credit label at the bottom-right corner of the title and pause screens. Before
 * placing it, the code counts the string widgets already near that corner and moves the label up
 * one line height for each, so the labels stack instead of overlapping. Only the title version
 * shows the mod version, which is read from the Fabric loader.
 */
package net.renrelio.catalyst.util

import net.fabricmc.loader.api.FabricLoader
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.components.StringWidget
import net.minecraft.client.gui.screens.PauseScreen
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.gui.screens.TitleScreen
import net.minecraft.network.chat.Component

object CreditText {

  /**
   * Resolved once on first use, and falls back to "?" when no mod container with that id is
   * loaded.
   */
  private val modVersion by lazy {
    FabricLoader.getInstance()
        .getModContainer("catalyst")
        .map { it.metadata.version.friendlyString }
        .orElse("?")
  }

  private val THEME_RGB = 0xB07DFF
  private const val LINE_HEIGHT = 12
  private const val BOTTOM_MARGIN_TITLE = 20
  private const val BOTTOM_MARGIN_PAUSE = 10

  fun addToTitleScreen(screen: TitleScreen) {
    val text = buildTitleText()
    val existingCount = countBottomRightWidgets(screen)
    // For example, a height of 240 with two existing widgets gives 240 - 20 - 24 = 196.
    val y = screen.height - BOTTOM_MARGIN_TITLE - existingCount * LINE_HEIGHT
    val widget = createTextWidget(screen, text, y)
    screen.addRenderableWidget(widget)
  }

  fun addToPauseScreen(screen: PauseScreen) {
    val text = buildPauseText()
    val existingCount = countBottomRightWidgets(screen)
    val y = screen.height - BOTTOM_MARGIN_PAUSE - existingCount * LINE_HEIGHT
    val widget = createTextWidget(screen, text, y)
    screen.addRenderableWidget(widget)
  }

  /**
   * Counts only StringWidgets within 100 px of the right edge and 50 px of the bottom, and ignores
   * other widget types.
   */
  private fun countBottomRightWidgets(screen: Screen): Int {
    val screenWidth = screen.width
    val rightMargin = 100
    val bottomMargin = 50
    return screen.children().count { widget ->
      widget is StringWidget &&
          widget.x >= screenWidth - rightMargin &&
          widget.y >= screen.height - bottomMargin
    }
  }

  private fun createTextWidget(screen: Screen, text: Component, y: Int): StringWidget {
    val font = Minecraft.getInstance().font
    val width = font.width(text)
    // Right-aligned with a 2 px margin, and the widget height is fixed at 10.
    val x = screen.width - width - 2
    return StringWidget(x, y, width, 10, text, font)
  }

  /**
   * Only the name part takes THEME_RGB, and the rest uses the default style.
   */
  private fun buildTitleText(): Component =
      Component.empty()
          .append(Component.literal("⚡ Catalyst").withStyle { it.withColor(THEME_RGB) })
          .append(Component.literal(" by quillfern ($modVersion)"))

  private fun buildPauseText(): Component =
      Component.empty()
          .append(Component.literal("⚡ Catalyst").withStyle { it.withColor(THEME_RGB) })
          .append(Component.literal(" by quillfern"))
}
