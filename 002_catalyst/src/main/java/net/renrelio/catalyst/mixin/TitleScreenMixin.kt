/*
 * Adds an icon button next to an anchor button on the class_442 screen and keeps it there. At the
 * end of method_25426, the code clears field_18222 when fast_load is on and finds the anchor by
 * the given keys. It then adds the icon button through IconButton, registers an after-render hook
 * that draws the icon, and adds credit text. On each method_25393 tick, it looks the anchor up
 * again and moves the icon button when the anchor's position differs from the stored one.
 */
package net.renrelio.catalyst.mixin

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents
import net.minecraft.class_4185
import net.minecraft.class_442
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.util.CreditText
import net.renrelio.catalyst.util.IconButton
import org.spongepowered.asm.mixin.Final
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.Mutable
import org.spongepowered.asm.mixin.Shadow
import org.spongepowered.asm.mixin.Unique
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

@Mixin(class_442::class)
abstract class TitleScreenMixin {

    @Shadow
    @Final
    @Mutable
    private var field_18222 = false

    @Unique
    private var catalystBtn: class_4185? = null

    @Unique
    private var anchorBtn: class_4185? = null

    @Inject(method = ["method_25426"], at = [At("TAIL")])
    private fun onInit(ci: CallbackInfo) {
        if (FeatureRegistry.isEnabled("fast_load")) {
            field_18222 = false
        }

        val screen = this as class_442
        anchorBtn = IconButton.findButton(screen, arrayOf("accessibility", "options.accessibility"))
        catalystBtn = IconButton.addToScreen(screen, anchorBtn)

        ScreenEvents.afterRender(screen).register { _, context, _, _, _ ->
            IconButton.renderIcon(context, catalystBtn)
        }
        CreditText.addToTitleScreen(screen)
    }

    // Keep the button next to the accessibility button when that one moves
    @Inject(method = ["method_25393"], at = [At("TAIL")], require = 0)
    private fun onTick(ci: CallbackInfo) {
        // Nothing happens until onInit has stored a button.
        val btn = catalystBtn ?: return
        val screen = this as class_442
        val newAnchor = IconButton.findButton(screen, arrayOf("accessibility", "options.accessibility")) ?: return
        // Comparing method_46426 and method_46427 of the stored and new anchors means
        // updatePosition runs only when those values change. A missing stored anchor always forces
        // an update.
        if (anchorBtn == null || newAnchor.method_46426() != anchorBtn!!.method_46426() || newAnchor.method_46427() != anchorBtn!!.method_46427()) {
            anchorBtn = newAnchor
            IconButton.updatePosition(btn, newAnchor)
        }
    }
}
