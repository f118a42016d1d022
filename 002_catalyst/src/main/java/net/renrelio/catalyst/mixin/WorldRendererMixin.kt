/*
 * Intercepts method_3295 in class_761 and, depending on the async_meshing and render_batch
 * features, either lets the call run or cancels it after handing its arguments to RenderBatch or
 * AsyncMeshing. Calls made while either of those has bypassing set pass straight through, which is
 * how their deferred work reaches the original method. Both queues are cleared at the start of
 * method_3279 and method_3244 when their features are on.
 */
package net.renrelio.catalyst.mixin

import net.minecraft.class_761
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.feature.impl.AsyncMeshing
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

    @Inject(method = ["method_3295"], at = [At("HEAD")], cancellable = true, require = 0)
    private fun onScheduleChunkRender(x: Int, y: Int, z: Int, important: Boolean, ci: CallbackInfo) {
        // Already processing our own deferred calls — let them through
        if (AsyncMeshing.bypassing || RenderBatch.bypassing) return

        val asyncEnabled = FeatureRegistry.isEnabled("async_meshing")
        val batchEnabled = FeatureRegistry.isEnabled("render_batch")

        // With batch only, the call is queued in RenderBatch and cancelled. With async only or
        // both, it is queued in AsyncMeshing and cancelled, and both also call trackSection. With
        // neither, the original runs.
        when {
            batchEnabled && !asyncEnabled -> {
                // Batch only: collect and defer (no async processing)
                RenderBatch.trackSection()
                RenderBatch.queue(x, y, z, important)
                ci.cancel()
            }
            else -> {
                // Track the section if batch is on
                if (batchEnabled) RenderBatch.trackSection()
                // Async on (with or without batch): route through async pipeline
                if (asyncEnabled) {
                    AsyncMeshing.queue(x, y, z, important)
                    ci.cancel()
                }
            }
        }
    }

    @Inject(method = ["method_3279"], at = [At("HEAD")], require = 0)
    private fun onReload(ci: CallbackInfo) {
        if (FeatureRegistry.isEnabled("async_meshing")) AsyncMeshing.clear()
        if (FeatureRegistry.isEnabled("render_batch")) RenderBatch.clear()
    }

    @Inject(method = ["method_3244"], at = [At("HEAD")], require = 0)
    private fun onSetWorld(ci: CallbackInfo) {
        if (FeatureRegistry.isEnabled("async_meshing")) AsyncMeshing.clear()
        if (FeatureRegistry.isEnabled("render_batch")) RenderBatch.clear()
    }
}
