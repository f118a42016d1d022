package net.renrelio.catalyst.mixin;

import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.List;
import java.util.OptionalInt;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;
import net.renrelio.catalyst.feature.FeatureRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips {@code TextureAtlas.uploadAnimationFrames} entirely when no animated
 * sprite needs drawing, so no render passes are opened for nothing.
 */
@Mixin(TextureAtlas.class)
public abstract class TextureAtlasMixin {

    @Shadow private List<SpriteContents.AnimationState> animatedTexturesStates;
    @Shadow private int maxMipLevel;
    @Shadow private GpuTextureView[] mipViews;
    @Shadow private Identifier location;

    /**
     * Replace the body of {@code uploadAnimationFrames}:
     * <ol>
     *   <li>If no animated state {@code needsToDraw()}, cancel without
     *       opening any render pass.</li>
     *   <li>Otherwise, for each mip level (0..maxMipLevel), open one render
     *       pass against {@code mipViews[level]} and draw every state that
     *       needs drawing into it.</li>
     * </ol>
     *
     * <p><b>{@code require=0}</b>: if the method changes, the injection
     * silently no-ops.</p>
     */
    @Inject(method = "uploadAnimationFrames",
            at = @At("HEAD"),
            cancellable = true,
            require = 0)
    private void catalyst$uploadAnimationFrames(CallbackInfo ci) {
        // Returning without cancelling lets vanilla run the upload when the feature is off.
        if (!FeatureRegistry.INSTANCE.isEnabled("atlas_anim_opt")) return;

        // Walk the animated states once to decide whether ANY of them need to
        // draw this frame. If none do, skip the per-mip render passes.
        boolean anyNeedsDraw = false;
        // An empty list leaves the flag false, so nothing is uploaded and no render pass is
        // opened.
        for (SpriteContents.AnimationState state : this.animatedTexturesStates) {
            if (state.needsToDraw()) {
                anyNeedsDraw = true;
                break;
            }
        }
        if (!anyNeedsDraw) {
            // Cancelling means vanilla's body never runs for this frame.
            ci.cancel();
            return;
        }

        // Capture the atlas location in a local for the pass-label lambda.
        Identifier loc = this.location;
        // The level is inclusive, e.g. maxMipLevel 4 opens five passes, levels 0 to 4.
        for (int level = 0; level <= this.maxMipLevel; level++) {
            // The lambda and the getDrawUbo call need a final copy of the loop counter.
            final int lvl = level;
            // try-with-resources closes each pass before the next level opens one.
            try (RenderPass renderPass = RenderSystem.getDevice()
                    .createCommandEncoder()
                    .createRenderPass(() -> "Animate " + loc,
                            this.mipViews[lvl],
                            OptionalInt.empty())) {
                for (SpriteContents.AnimationState animationState : this.animatedTexturesStates) {
                    // needsToDraw is checked again per level; each level draws the same set
                    // because nothing here changes it.
                    if (!animationState.needsToDraw()) continue;
                    animationState.drawToAtlas(renderPass, animationState.getDrawUbo(lvl));
                }
            }
        }

        // Cancelling stops vanilla from uploading the frames a second time.
        ci.cancel();
    }
}
