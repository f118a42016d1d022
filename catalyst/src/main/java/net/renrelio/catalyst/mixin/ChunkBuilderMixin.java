/*
 * Forwards SectionRenderDispatcher lifecycle events to the chunk meshing features. Each camera
 * move is passed to AsyncMeshing. On dispose, the async mesh queue, the mesh cache and the render
 * batch are emptied, each only when its own feature flag is on.
 */
package net.renrelio.catalyst.mixin;

import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.world.phys.Vec3;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.feature.impl.AsyncMeshing;
import net.renrelio.catalyst.feature.impl.MeshCache;
import net.renrelio.catalyst.feature.impl.RenderBatch;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SectionRenderDispatcher.class)
public abstract class ChunkBuilderMixin {

    /** 同步相机位置到 AsyncMeshing。 */
    @Inject(method = "setCameraPosition", at = @At("HEAD"), require = 0)
    private void onSetCameraPosition(Vec3 pos, CallbackInfo ci) {
        // Injected at HEAD, so AsyncMeshing receives the new position before the dispatcher's own
        // code runs.
        if (FeatureRegistry.INSTANCE.isEnabled("async_meshing")) {
            AsyncMeshing.INSTANCE.updateCamera(pos);
        }
    }

    /** dispose 时清空异步 mesh 队列。 */
    @Inject(method = "dispose", at = @At("HEAD"), require = 0)
    private void onStop(CallbackInfo ci) {
        if (FeatureRegistry.INSTANCE.isEnabled("async_meshing")) {
            AsyncMeshing.INSTANCE.clear();
        }
        // 同时清空 mesh 缓存与渲染批次
        if (FeatureRegistry.INSTANCE.isEnabled("mesh_cache")) {
            MeshCache.INSTANCE.clear();
        }
        // The three flags are checked independently, so turning off one feature skips only its own
        // clear.
        if (FeatureRegistry.INSTANCE.isEnabled("render_batch")) {
            RenderBatch.INSTANCE.clear();
        }
    }
}
