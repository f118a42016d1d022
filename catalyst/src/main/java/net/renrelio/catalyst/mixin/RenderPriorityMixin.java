package net.renrelio.catalyst.mixin;

import net.minecraft.client.Minecraft;
import net.renrelio.catalyst.feature.FeatureRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Raises the priority of the thread running {@code Minecraft.run()} to
 * {@link Thread#MAX_PRIORITY} when it starts.
 *
 * <p><b>Failure mode</b>: if the priority change is refused, the
 * {@link SecurityException} or {@link IllegalArgumentException} is caught
 * and ignored, and the thread keeps its default priority.</p>
 */
@Mixin(Minecraft.class)
public abstract class RenderPriorityMixin {

    /**
     * {@link Inject} at HEAD so the priority is set before the main loop runs.
     */
    @Inject(method = "run()V", at = @At("HEAD"), require = 0)
    private void catalyst$boostRenderThreadPriority(CallbackInfo ci) {
        // The feature is read once when run() starts; toggling it later has no effect on the
        // running thread.
        if (!FeatureRegistry.INSTANCE.isEnabled("render_priority")) return;
        try {
            // The operating system may still ignore or cap the requested priority.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        } catch (SecurityException | IllegalArgumentException ignored) {
            // Priority change refused -- leave default priority.
        }
    }
}
