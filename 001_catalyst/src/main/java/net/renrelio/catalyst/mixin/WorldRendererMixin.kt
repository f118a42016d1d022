package net.renrelio.catalyst.mixin

import net.minecraft.class_761
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.feature.impl.AsyncMeshing
import net.renrelio.catalyst.feature.impl.MeshCache
import net.renrelio.catalyst.feature.impl.RenderBatch

import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.Shadow
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

@Mixin(class_761::class)
abstract class WorldRendererMixin {

    @Shadow
    abstract fun method_3295(x: Int, y: Int, z: Int, important: Boolean)

    /**
     * Gate at the entry point for chunk rebuild requests.
     *
     * - mesh_cache enabled: cancel if MeshCache says the chunk needs no rebuild.
     *
     * - render_batch only (async_meshing off): track the section and queue the
     *   request in RenderBatch instead of scheduling it now.
     *
     * - async_meshing enabled: queue the request in AsyncMeshing; when
     *   render_batch is also enabled, the section is tracked there as well.
     *
     * While either feature is draining its queue (bypassing), requests pass
     * through unchanged.
     */
    @Inject(
        method = ["method_3295"],
        at = [At("HEAD")],
        cancellable = true,
        require = 0,
    )
    private fun onScheduleChunkRender(x: Int, y: Int, z: Int, important: Boolean, ci: CallbackInfo) {
        // Drains call method_3295 again; without this early return, drained requests would be
        // re-queued forever.
        if (AsyncMeshing.bypassing || RenderBatch.bypassing) return

        // mesh_cache is checked first, so skipped chunks are never queued by either feature.
        if (FeatureRegistry.isEnabled("mesh_cache") && !MeshCache.shouldRebuild(x, y, z)) {
            ci.cancel(); return
        }

        val asyncEnabled = FeatureRegistry.isEnabled("async_meshing")
        val batchEnabled = FeatureRegistry.isEnabled("render_batch")

        // Without async_meshing, RenderBatch owns the request and the vanilla call is cancelled.
        if (batchEnabled && !asyncEnabled) {
            RenderBatch.trackSection()
            RenderBatch.queue(x, y, z, important)
            ci.cancel(); return
        }

        // async_meshing path; may also track via RenderBatch if both are active
        if (batchEnabled) RenderBatch.trackSection()
        // With neither feature enabled the request falls through to vanilla scheduling.
        if (asyncEnabled) {
            AsyncMeshing.queue(x, y, z, important)
            ci.cancel()
        }
    }

    @Inject(
        method = ["method_3279"],
        at = [At("HEAD")],
        require = 0,
    )
    private fun onReload(ci: CallbackInfo) {
        // A reload rebuilds every chunk, so all cached decisions and pending queue entries are
        // discarded.
        if (FeatureRegistry.isEnabled("mesh_cache")) MeshCache.invalidateAll()
        if (FeatureRegistry.isEnabled("async_meshing")) AsyncMeshing.clear()
        if (FeatureRegistry.isEnabled("render_batch")) RenderBatch.clear()
    }

    @Inject(
        method = ["method_3244"],
        at = [At("HEAD")],
        require = 0,
    )
    private fun onSetWorld(ci: CallbackInfo) {
        // A world change makes cached and queued coordinates refer to the old world, so all of it
        // is dropped.
        if (FeatureRegistry.isEnabled("mesh_cache")) MeshCache.clear()
        if (FeatureRegistry.isEnabled("async_meshing")) AsyncMeshing.clear()
        if (FeatureRegistry.isEnabled("render_batch")) RenderBatch.clear()
    }
}
