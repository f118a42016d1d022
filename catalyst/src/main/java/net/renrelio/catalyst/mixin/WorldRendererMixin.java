/*
 * Routes section-dirty notifications through the mesh cache, render batching and async meshing
 * features, and clears their state on full reloads and world changes. setSectionDirty is
 * intercepted at its head. Bypass flags let those features' own calls go straight through, and the
 * cache can drop a rebuild. Otherwise batching or async meshing may take the section and cancel
 * the original call.
 */
package net.renrelio.catalyst.mixin;

import net.minecraft.client.renderer.LevelRenderer;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.feature.impl.AsyncMeshing;
import net.renrelio.catalyst.feature.impl.MeshCache;
import net.renrelio.catalyst.feature.impl.RenderBatch;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class WorldRendererMixin {

    @Inject(method = "setSectionDirty(IIIZ)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void onSetSectionDirty(int x, int y, int z, boolean important, CallbackInfo ci) {
        // While either feature reports bypassing, the original call runs untouched and even the
        // cache check is skipped.
        if (AsyncMeshing.INSTANCE.getBypassing() || RenderBatch.INSTANCE.getBypassing()) return;
        if (FeatureRegistry.INSTANCE.isEnabled("mesh_cache")) {
            // When the cache says no rebuild is needed, the section is never marked dirty.
            if (!MeshCache.INSTANCE.shouldRebuild(x, y, z)) {
                ci.cancel();
                return;
            }
        }
        boolean asyncEnabled = FeatureRegistry.INSTANCE.isEnabled("async_meshing");
        boolean batchEnabled = FeatureRegistry.INSTANCE.isEnabled("render_batch");
        // With batching alone, the batch queues the section itself. With async meshing also on,
        // batching only tracks the section and async meshing owns the queue.
        if (batchEnabled && !asyncEnabled) {
            RenderBatch.INSTANCE.trackSection();
            RenderBatch.INSTANCE.queue(x, y, z, important);
            ci.cancel();
        } else {
            if (batchEnabled) {
                RenderBatch.INSTANCE.trackSection();
            }
            // With neither feature on, the original method runs as usual.
            if (asyncEnabled) {
                AsyncMeshing.INSTANCE.queue(x, y, z, important);
                ci.cancel();
            }
        }
    }

    @Inject(method = "allChanged()V", at = @At("HEAD"), require = 0)
    private void onAllChanged(CallbackInfo ci) {
        // A full reload calls invalidateAll on the cache, whereas setLevel calls clear. Pending
        // async and batch queues are dropped in both cases.
        if (FeatureRegistry.INSTANCE.isEnabled("mesh_cache")) MeshCache.INSTANCE.invalidateAll();
        if (FeatureRegistry.INSTANCE.isEnabled("async_meshing")) AsyncMeshing.INSTANCE.clear();
        if (FeatureRegistry.INSTANCE.isEnabled("render_batch")) RenderBatch.INSTANCE.clear();
    }

    @Inject(method = "setLevel", at = @At("HEAD"), require = 0)
    private void onSetWorld(CallbackInfo ci) {
        if (FeatureRegistry.INSTANCE.isEnabled("mesh_cache")) MeshCache.INSTANCE.clear();
        if (FeatureRegistry.INSTANCE.isEnabled("async_meshing")) AsyncMeshing.INSTANCE.clear();
        if (FeatureRegistry.INSTANCE.isEnabled("render_batch")) RenderBatch.INSTANCE.clear();
    }
}
