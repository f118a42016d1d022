/*
 * Adds a Catalyst icon button and optional credit text to the title screen and keeps the button
 * beside the accessibility button. init places both when their config switches are on and, under
 * fast_load, sets fading to false. Rendering draws the icon over catalystBtn. Each tick looks up
 * the anchor again and moves the button only when the anchor's position has changed. catalystBtn
 * stays null when the button is disabled, which makes the tick hook return at once.
 */
package net.renrelio.catalyst.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.TitleScreen;
import net.renrelio.catalyst.config.CatalystConfig;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.gui.screens.CreditText;
import net.renrelio.catalyst.gui.widgets.IconButton;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin {

    @Shadow @Final @Mutable private boolean fading;

    @Unique private Button catalystBtn;
    @Unique private Button anchorBtn;

    @Inject(method = "init()V", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        if (FeatureRegistry.INSTANCE.isEnabled("fast_load")) {
            // This runs at the tail, after the screen's own init has set its fields.
            fading = false;
        }
        TitleScreen screen = (TitleScreen)(Object)this;
        // Reset on each init so a button from an earlier init is not kept once the config switch
        // is off.
        catalystBtn = null;
        if (CatalystConfig.INSTANCE.getShowBtnTitle()) {
            anchorBtn = IconButton.INSTANCE.findButton(screen, "accessibility", "options.accessibility");
            // anchorBtn may be null if no matching button is found; it is handed to addToScreen as
            // is.
            catalystBtn = IconButton.INSTANCE.addToScreen(screen, anchorBtn, true);
        }
        if (CatalystConfig.INSTANCE.getShowWatermarkTitle()) {
            CreditText.INSTANCE.addToTitleScreen(screen);
        }
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"), require = 0)
    private void onRender(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // renderIcon receives whatever init stored, including null when the button is disabled.
        IconButton.INSTANCE.renderIcon(graphics, catalystBtn);
    }

    @Inject(method = "tick()V", at = @At("TAIL"), require = 0)
    private void onTick(CallbackInfo ci) {
        if (catalystBtn == null) return;
        TitleScreen screen = (TitleScreen)(Object)this;
        Button newAnchor = IconButton.INSTANCE.findButton(screen, "accessibility", "options.accessibility");
        if (newAnchor == null) return;
        // Coordinates are compared rather than identity, so a new anchor object at the same spot
        // causes no move.
        if (anchorBtn == null
            || newAnchor.getX() != anchorBtn.getX()
            || newAnchor.getY() != anchorBtn.getY()) {
            anchorBtn = newAnchor;
            IconButton.INSTANCE.updatePosition(catalystBtn, newAnchor, true);
        }
    }
}
