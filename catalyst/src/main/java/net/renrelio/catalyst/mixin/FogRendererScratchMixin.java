package net.renrelio.catalyst.mixin;

import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.renrelio.catalyst.feature.FeatureRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Reuses a single {@link FogData} scratch instance for the
 * {@code new FogData()} in {@code FogRenderer.setupFog}.
 *
 * <p>The scratch instance is reset to all zeros before each reuse. It is
 * shared statically, so this assumes {@code setupFog} runs on a single
 * thread.</p>
 *
 * <p>When {@code render_memory.frame_scratch} is disabled, a fresh
 * {@code new FogData()} is returned as usual.</p>
 */
@Mixin(FogRenderer.class)
public abstract class FogRendererScratchMixin {

    /** Shared scratch instance; one allocation for the lifetime of the client. */
    @Unique private static final FogData catalyst$scratch = new FogData();

    /**
     * Replace the {@link FogData} construction with the pooled instance.
     * {@code require = 0}: if {@code setupFog} loses its
     * {@code new FogData()} the redirect is silently ignored.
     */
    @Redirect(method = "setupFog",
              at = @At(value = "NEW",
                       target = "()Lnet/minecraft/client/renderer/fog/FogData;"),
              require = 0)
    private FogData catalyst$reuseFogData() {
        // Each call allocates when disabled, so callers may keep the returned instance.
        if (!FeatureRegistry.INSTANCE.isActive("render_memory.frame_scratch")) {
            return new FogData();
        }

        // Zero every field before handing the instance out again.
        catalyst$scratch.color.set(0f, 0f, 0f, 0f);
        // Fields left unset would otherwise keep the previous call's values, since the constructor
        // no longer runs.
        catalyst$scratch.environmentalStart  = 0f;
        catalyst$scratch.environmentalEnd    = 0f;
        catalyst$scratch.renderDistanceStart = 0f;
        catalyst$scratch.renderDistanceEnd   = 0f;
        catalyst$scratch.skyEnd              = 0f;
        catalyst$scratch.cloudEnd            = 0f;
        // The same object comes back every call; a caller holding the previous result sees it
        // overwritten.
        return catalyst$scratch;
    }
}
