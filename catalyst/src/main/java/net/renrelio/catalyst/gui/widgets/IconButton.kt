package net.renrelio.catalyst.gui.widgets

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.config.CatalystConfig
import net.renrelio.catalyst.gui.render.UIRenderer
import net.renrelio.catalyst.gui.screens.ConfigScreen

/**
 * Vanilla-style icon button that opens the config screen from any screen.
 *
 * Positions a 20x20 button beside an anchor button, registers it on the
 * screen and returns it.
 */
object IconButton {

    const val SIZE = 20
    private const val GAP = 4
    private const val ICON_PADDING = 2

    /**
     * Create an icon button next to an existing vanilla button.
     * Returns null if the config is disabled or no anchor button is given.
     */
    fun addToScreen(screen: Screen, anchorBtn: Button?, rightOf: Boolean = true): Button? {
        // Nothing is added while Catalyst is disabled in config, so callers must handle a null
        // result.
        if (!CatalystConfig.enabled) return null
        anchorBtn ?: return null

        val btn = Button.builder(Component.empty()) {
            // The current screen is passed to ConfigScreen so it can be returned to.
            Minecraft.getInstance().setScreen(ConfigScreen(screen))
        }.bounds(0, 0, SIZE, SIZE).build()

        updatePosition(btn, anchorBtn, rightOf)
        screen.addRenderableWidget(btn)
        return btn
    }

    /** Reposition the icon button relative to its anchor. */
    fun updatePosition(btn: Button, anchorBtn: Button, rightOf: Boolean = true) {
        // Call this again whenever the anchor moves, for example after a screen resize, since the
        // position is not tracked automatically.
        btn.x = if (rightOf) {
            anchorBtn.x + anchorBtn.width + GAP
        } else {
            // When placed on the left, the icon's right edge sits GAP pixels before the anchor's
            // left edge.
            anchorBtn.x - SIZE - GAP
        }
        btn.y = anchorBtn.y
    }

    /** Render the icon texture inside the button's bounds. */
    fun renderIcon(context: GuiGraphicsExtractor, btn: Button?) {
        // Hidden or absent buttons get no icon, so the texture never floats over an empty spot.
        if (btn == null || !btn.visible) return
        // The texture is inset 2px on every side: 20 - 2 * 2 = 16px square.
        val iconSize = SIZE - ICON_PADDING * 2
        UIRenderer.drawTexture(
            context, UIRenderer.ICON_TEXTURE,
            btn.x + ICON_PADDING, btn.y + ICON_PADDING,
            iconSize, iconSize
        )
    }

    /**
     * Find a vanilla Button on the screen whose message contains any keyword.
     */
    fun findButton(screen: Screen, vararg keywords: String): Button? {
        // Matching is a case-insensitive substring test on the displayed text, so it depends on
        // the active language; the first matching button in render order wins.
        screen.renderables
            .filterIsInstance<Button>()
            .firstOrNull { btn ->
                val msg = btn.message.string.lowercase()
                keywords.any { msg.contains(it.lowercase()) }
            }?.let { return it }
        return null
    }
}
