/*
 * Adds a one-line credit label to the bottom-right corner of the title screen and the pause
 * screen. Each add method builds its text and counts the StringWidgets already in that corner. It
 * then raises the new label by one LINE_HEIGHT for each widget counted, so labels stack instead of
 * overlapping. Only the title-screen text includes the mod version, which is resolved lazily from
 * the Fabric mod container.
 */
package net.renrelio.catalyst.gui.screens

import net.fabricmc.loader.api.FabricLoader
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.components.StringWidget
import net.minecraft.client.gui.screens.PauseScreen
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.gui.screens.TitleScreen
import net.minecraft.network.chat.Component

object CreditText {

    /**
     * Resolved on first use and then cached for the life of the object. It is "?" when the mod
     * container is missing.
     */
    private val modVersion: String by lazy {
        FabricLoader.getInstance().getModContainer("catalyst")
            .map { it.metadata.version.friendlyString }
            .orElse("?")
    }
    private const val THEME_RGB = 0xB07DFF
    private const val LINE_HEIGHT = 12
    private const val BOTTOM_MARGIN_TITLE = 20
    private const val BOTTOM_MARGIN_PAUSE = 10

    fun addToTitleScreen(screen: TitleScreen) {
        val text = buildTitleText()
        val existingCount = countBottomRightWidgets(screen)
        // For example, with a height of 240 and one label already in the corner: 240 - (20 + 1*12)
        // = 208.
        val y = screen.height - (BOTTOM_MARGIN_TITLE + existingCount * LINE_HEIGHT)
        val widget = createTextWidget(screen, text, y)
        screen.addRenderableWidget(widget)
    }

    fun addToPauseScreen(screen: PauseScreen) {
        val text = buildPauseText()
        val existingCount = countBottomRightWidgets(screen)
        // The pause screen uses the smaller margin. With a height of 240 and no existing labels, y
        // = 240 - 10 = 230.
        val y = screen.height - (BOTTOM_MARGIN_PAUSE + existingCount * LINE_HEIGHT)
        val widget = createTextWidget(screen, text, y)
        screen.addRenderableWidget(widget)
    }

    /**
     * Counts how many text widgets are already stacked in the bottom-right corner
     * of the screen.
     */
    private fun countBottomRightWidgets(screen: Screen): Int {
        var count = 0
        for (child in screen.children()) {
            if (child !is StringWidget) continue
            // A widget counts only if it starts within 100 pixels of the right edge and within 50
            // of the bottom. On a 320x240 screen that means x >= 220 and y >= 190.
            if (child.x >= screen.width - 100) {
                val bottomY = child.y
                if (bottomY >= screen.height - 50) count++
            }
        }
        return count
    }

    private fun createTextWidget(screen: Screen, text: Component, y: Int): StringWidget {
        val font = Minecraft.getInstance().font
        val width = font.width(text)
        // Right-aligns the label with a 2-pixel gap. For example, a width of 320 and text 90
        // pixels wide give x = 228. The widget height is fixed at 10.
        val x = screen.width - width - 2
        return StringWidget(x, y, width, 10, text, font)
    }

    private fun buildTitleText(): Component {
        return Component.empty()
            .append(Component.literal("\u26A1 Catalyst").withStyle { it.withColor(THEME_RGB) })
            .append(Component.literal(" by exampledev (${modVersion})"))
    }

    /**
     * Same styled prefix as the title text, but without the version suffix.
     */
    private fun buildPauseText(): Component {
        return Component.empty()
            .append(Component.literal("\u26A1 Catalyst").withStyle { it.withColor(THEME_RGB) })
            .append(Component.literal(" by exampledev"))
    }
}
