package net.renrelio.catalyst.mixin;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.ResourceHandle;

import java.util.HashMap;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.Identifier;
import net.renrelio.catalyst.feature.FeatureRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Pools the {@link HashMap} that {@link PostChain#addToFrame} creates with
 * {@code new HashMap<>(int)}.
 *
 * <p>One map is kept per {@code PostChain} instance and cleared instead of
 * reallocated on each call, so its bucket array is reused. This assumes the
 * map is not used after {@code addToFrame} is called again.</p>
 *
 * <p>When {@code render_memory.post_chain} is disabled, a fresh
 * {@link HashMap} with the requested capacity is returned.</p>
 */
@Mixin(PostChain.class)
public abstract class PostChainScratchMixin {

    /**
     * Scratch map backing the redirect target.
     */
    @Unique
    private final HashMap<Identifier, ResourceHandle<RenderTarget>> catalyst$targetsScratch =
            new HashMap<>();

    /**
     * Redirects the {@code new HashMap<>(int)} expression inside
     * {@link PostChain#addToFrame}. {@code require = 0} keeps the
     * injection optional so a changed method is a silent no-op.
     */
    @Redirect(method = "addToFrame",
              at = @At(value = "NEW",
                       target = "(I)Ljava/util/HashMap;"),
              require = 0)
    private HashMap<Identifier, ResourceHandle<RenderTarget>> catalyst$reuseTargets(int capacity) {
        // The capacity hint is used only on this path; the scratch map ignores it.
        if (!FeatureRegistry.INSTANCE.isActive("render_memory.post_chain")) {
            return new HashMap<>(capacity);
        }
        // Clearing keeps the grown bucket array, so after the first large frame the map does not
        // resize again.
        catalyst$targetsScratch.clear();
        return catalyst$targetsScratch;
    }
}
