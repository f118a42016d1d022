/*
 * Puts a Catalyst icon button next to the Done button of the video settings screen, placing it on
 * a tick rather than in init. init marks the screen and resets state. Each tick searches for the
 * Done anchor until it is found or the config switch turns out to be off. repositionElements moves
 * the button when the anchor's coordinates change, and render draws the icon on every frame.
 */
package net.renrelio.catalyst.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.renrelio.catalyst.config.CatalystConfig;
import net.renrelio.catalyst.gui.widgets.IconButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies to every OptionsSubScreen, but only VideoSettingsScreen instances set videoScreen.
 * All other screens return early.
 */
@Mixin(OptionsSubScreen.class)
public abstract class VideoOptionsScreenMixin {

    @Unique private Button catalystBtn;
    @Unique private Button anchorBtn;
    /**
     * Becomes true once the button is placed or the switch is found off; after that, tick stops
     * searching.
     */
    @Unique private boolean initialized;
    @Unique private VideoSettingsScreen videoScreen;

    @Inject(method = "init()V", at = @At("TAIL"), require = 0)
    private void onInit(CallbackInfo ci) {
        // videoScreen stays null for other subclasses, so onTick does nothing for them.
        if (!((Object)this instanceof VideoSettingsScreen)) return;
        videoScreen = (VideoSettingsScreen)(Object)this;
        // Cleared on each init so a reinitialised screen searches for its anchor again.
        initialized = false;
        catalystBtn = null;
    }

    @Inject(method = "tick()V", at = @At("HEAD"), require = 0)
    private void onTick(CallbackInfo ci) {
        if (videoScreen == null) return;

        if (!initialized) {
            // The switch is read only until initialized is set, so turning it on later has no
            // effect before the next init.
            if (!CatalystConfig.INSTANCE.getShowBtnVideoSettings()) {
                initialized = true;
                return;
            }
            anchorBtn = IconButton.INSTANCE.findButton(videoScreen, "done", "gui.done");
            // If Done is not found yet, initialized stays false and the search repeats on the next
            // tick.
            if (anchorBtn != null) {
                catalystBtn = IconButton.INSTANCE.addToScreen(videoScreen, anchorBtn, true);
                initialized = true;
            }
        }
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"), require = 0)
    private void onRender(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // catalystBtn is null before placement and on every other subclass, and is passed on as
        // is.
        IconButton.INSTANCE.renderIcon(graphics, catalystBtn);
    }

    @Inject(method = "repositionElements()V", at = @At("TAIL"), require = 0)
    private void onRefresh(CallbackInfo ci) {
        // repositionElements does not read videoScreen, so the screen type is checked here
        // directly.
        if (!((Object)this instanceof VideoSettingsScreen)) return;
        if (catalystBtn == null) return;
        VideoSettingsScreen screen = (VideoSettingsScreen)(Object)this;
        Button newAnchor = IconButton.INSTANCE.findButton(screen, "done", "gui.done");
        if (newAnchor == null) return;
        // Only a change in position moves the button; the same spot on a new object is ignored.
        if (anchorBtn == null
            || newAnchor.getX() != anchorBtn.getX()
            || newAnchor.getY() != anchorBtn.getY()) {
            anchorBtn = newAnchor;
            IconButton.INSTANCE.updatePosition(catalystBtn, newAnchor, true);
        }
    }
}
