/*
 * When fast_load is enabled, cuts short the loading overlay's fade-out by moving fadeOutStart back
 * before each render, so more than 2000 ms appear to have passed.
 */
package net.renrelio.catalyst.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.util.Util;
import net.renrelio.catalyst.feature.FeatureRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LoadingOverlay.class)
public abstract class SplashScreenMixin {
    @Shadow private long fadeOutStart;

    @Inject(method = "extractRenderState", at = @At("HEAD"), require = 0)
    private void onRender(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!FeatureRegistry.INSTANCE.isEnabled("fast_load")) return;
        // Only a positive fadeOutStart is treated as a fade that has begun.
        if (fadeOutStart > 0L) {
            long elapsedSinceFade = Util.getMillis() - fadeOutStart;
            if (elapsedSinceFade < 2000L) {
                // Example: if the fade began 300 ms ago, fadeOutStart becomes now minus 2001. The
                // elapsed time then reads 2001 ms, past the 2000 ms mark.
                fadeOutStart = Util.getMillis() - 2001L;
            }
        }
    }
}
