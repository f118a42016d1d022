/*
 * Both hooks run at the head of their builder method and never cancel it, so the builder's own
 * work always follows. Each feature flag is read on every call, so a feature switched on or off
 * applies from the next call onward.
 */
package net.renrelio.catalyst.mixin

import net.minecraft.class_243
import net.minecraft.class_846
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.feature.impl.AsyncMeshing
import net.renrelio.catalyst.feature.impl.MeshCache
import net.renrelio.catalyst.feature.impl.RenderBatch

import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

/**
 * Hooks into [class_846] (ChunkBuilder) to pass camera position updates on to
 * async_meshing. Also clears async_meshing, mesh_cache and render_batch state on stop.
 */
@Mixin(class_846::class)
abstract class ChunkBuilderMixin {

    /**
     * require = 0 lets the mixin still apply when this target cannot be found; the hook then
     * simply never runs.
     */
    @Inject(method = ["method_19419"], at = [At("HEAD")], require = 0)
    private fun onSetCameraPosition(pos: class_243, ci: CallbackInfo) {
        if (FeatureRegistry.isEnabled("async_meshing")) AsyncMeshing.updateCamera(pos)
    }

    @Inject(method = ["method_3619"], at = [At("HEAD")], require = 0)
    private fun onStop(ci: CallbackInfo) {
        // Each store is gated by its own flag, so a disabled feature is skipped while the enabled
        // ones are still cleared.
        if (FeatureRegistry.isEnabled("async_meshing")) AsyncMeshing.clear()
        if (FeatureRegistry.isEnabled("mesh_cache")) MeshCache.clear()
        if (FeatureRegistry.isEnabled("render_batch")) RenderBatch.clear()
    }
}
