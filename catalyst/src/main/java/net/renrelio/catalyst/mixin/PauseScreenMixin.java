/*
 * Adds a Catalyst icon button and a credit watermark to the pause screen, each behind its own
 * config option. init places the button next to the options button, the render hook draws its
 * icon, and the reposition hook moves it when that anchor has moved.
 */
package net.renrelio.catalyst.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.renrelio.catalyst.config.CatalystConfig;
import net.renrelio.catalyst.gui.screens.CreditText;
import net.renrelio.catalyst.gui.widgets.IconButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PauseScreen.class)
public abstract class PauseScreenMixin {

    /**
     * This stays null when no button was added. The reposition hook checks for that, and the
     * render hook passes the value on unchanged.
     */
    @Unique
    private Button catalystBtn;

    @Unique
    private Button anchorBtn;

    @Inject(method = "init()V", at = @At("TAIL"), require = 0)
    private void onInit(CallbackInfo ci) {
        PauseScreen self = (PauseScreen)(Object)this;
        // Reset on each init so that a button from an earlier init is not kept when this one adds
        // none.
        catalystBtn = null;

        if (CatalystConfig.INSTANCE.getShowBtnPause()) {
            anchorBtn = IconButton.INSTANCE.findButton(self, "options", "menu.options");
            // If no options button is found, no Catalyst button is added.
            if (anchorBtn != null) {
                catalystBtn = IconButton.INSTANCE.addToScreen(self, anchorBtn, false);
            }
        }

        if (CatalystConfig.INSTANCE.getShowWatermarkPause()) {
            CreditText.INSTANCE.addToPauseScreen(self);
        }
    }

    /* Draws the icon onto the Catalyst button after the screen has rendered. */
    @Inject(method = "extractRenderState", at = @At("TAIL"), require = 0)
    private void onRender(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        IconButton.INSTANCE.renderIcon(graphics, catalystBtn);
    }

    /*
     * 布局刷新后，若锚点按钮位置变化，则同步移动 catalyst 按钮。
     */
    @Inject(method = "repositionElements()V", at = @At("TAIL"), require = 0)
    private void onRefresh(CallbackInfo ci) {
        if (catalystBtn == null) return;
        PauseScreen self = (PauseScreen)(Object)this;
        Button newAnchor = IconButton.INSTANCE.findButton(self, "options", "menu.options");
        // The button moves only when the anchor's x or y differs from the stored one: a stored
        // anchor at (100, 80) and a new one at (100, 104) triggers a move.
        if (newAnchor != null && (anchorBtn == null || newAnchor.getX() != anchorBtn.getX()
                || newAnchor.getY() != anchorBtn.getY())) {
            anchorBtn = newAnchor;
            IconButton.INSTANCE.updatePosition(catalystBtn, newAnchor, false);
        }
    }
}
