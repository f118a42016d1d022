/*
 * Places an icon button next to an anchor matching done or gui.done on class_4667 screens that are
 * also class_446, and moves it when a refresh shifts the anchor. The end of method_25426 resets
 * the per-screen state and registers two hooks. The after-tick hook adds the icon button and sets
 * initialized, once the screen has buttons and the anchor is found. The after-render hook draws
 * the icon. The end of method_48640 looks the anchor up again and repositions the button if the
 * anchor's coordinates differ.
 */
package net.renrelio.catalyst.mixin

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents
import net.fabricmc.fabric.api.client.screen.v1.Screens
import net.minecraft.class_4185
import net.minecraft.class_446
import net.minecraft.class_4667
import net.renrelio.catalyst.util.IconButton
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.Unique
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

@Mixin(class_4667::class)
abstract class VideoOptionsScreenMixin {

    @Unique
    private var catalystBtn: class_4185? = null

    @Unique
    private var anchorBtn: class_4185? = null

    @Unique
    private var initialized = false

    @Inject(method = ["method_25426"], at = [At("TAIL")], require = 0)
    private fun onInit(ci: CallbackInfo) {
        // Screens that are not class_446 get no button.
        val screen = this as? class_446 ?: return
        initialized = false
        catalystBtn = null

        ScreenEvents.afterTick(screen).register { scr ->
            if (!initialized) {
                val buttons = Screens.getButtons(scr)
                if (buttons.isNotEmpty()) {
                    anchorBtn = IconButton.findButton(scr, arrayOf("done", "gui.done"))
                    if (anchorBtn != null) {
                        catalystBtn = IconButton.addToScreen(scr, anchorBtn)
                        initialized = true
                    }
                }
            }
        }

        ScreenEvents.afterRender(screen).register { _, context, _, _, _ ->
            IconButton.renderIcon(context, catalystBtn)
        }
    }

    @Inject(method = ["method_48640"], at = [At("TAIL")], require = 0)
    private fun onRefresh(ci: CallbackInfo) {
        val screen = this as? class_446 ?: return
        // A refresh before the tick hook has added the button does nothing.
        val btn = catalystBtn ?: return
        val newAnchor = IconButton.findButton(screen, arrayOf("done", "gui.done")) ?: return
        if (anchorBtn == null || newAnchor.method_46426() != anchorBtn!!.method_46426() || newAnchor.method_46427() != anchorBtn!!.method_46427()) {
            anchorBtn = newAnchor
            IconButton.updatePosition(btn, newAnchor)
        }
    }
}
