/*
 * Adds an icon button beside the options button of class_433 and keeps it aligned. After init, a
 * tick listener waits until the screen has buttons and the anchor can be found, then adds the icon
 * button once. A render listener draws its icon every frame, and CreditText is attached. On a
 * widget refresh the icon button is moved only if the anchor moved. The three @Unique fields are
 * shared by these hooks and reset on each init.
 */
package net.renrelio.catalyst.mixin

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents
import net.fabricmc.fabric.api.client.screen.v1.Screens
import net.minecraft.class_4185
import net.minecraft.class_433
import net.renrelio.catalyst.util.CreditText
import net.renrelio.catalyst.util.IconButton

import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.Unique
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

@Mixin(class_433::class)
abstract class PauseScreenMixin {
  @Unique private var catalystBtn: class_4185? = null
  @Unique private var anchorBtn: class_4185? = null
  @Unique private var initialized = false

  @Inject(method = ["method_25426"], at = [At("TAIL")], require = 0)
  private fun onInit(ci: CallbackInfo) {
    val screen = this as class_433
    // Reset so the tick listener registered below searches again for this init.
    initialized = false
    catalystBtn = null

    ScreenEvents.afterTick(screen).register { scr ->
      if (initialized) return@register
      val buttons = Screens.getButtons(scr)
      if (buttons.isEmpty()) return@register

      anchorBtn = IconButton.findButton(scr, "options", "menu.options")
      if (anchorBtn == null) return@register

      catalystBtn = IconButton.addToScreen(scr, anchorBtn, onTop = false)
      initialized = true
    }

    ScreenEvents.afterRender(screen).register { _, context, mouseX, mouseY, tickDelta ->
      IconButton.renderIcon(context, catalystBtn)
    }

    CreditText.addToPauseScreen(screen)
  }

  @Inject(method = ["refreshWidgetPositions()V"], at = [At("TAIL")], require = 0)
  private fun onRefresh(ci: CallbackInfo) {
    val btn = catalystBtn ?: return
    val screen = this as class_433

    val newAnchor = IconButton.findButton(screen, "options", "menu.options") ?: return
    val anchor = anchorBtn
    // Skips the move when both method_46426 and method_46427 of the found anchor match the stored
    // one; with no stored anchor the button is always repositioned.
    if (anchor != null && newAnchor.method_46426() == anchor.method_46426() && newAnchor.method_46427() == anchor.method_46427()) return
    anchorBtn = newAnchor
    IconButton.updatePosition(btn, newAnchor, onTop = false)
  }
}
