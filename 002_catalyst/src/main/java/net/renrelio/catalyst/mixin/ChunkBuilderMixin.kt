/*
 * Hooks the start of two class_846 methods: method_19419 hands the new camera position to
 * AsyncMeshing, and method_3619 clears AsyncMeshing and RenderBatch state. Each hook checks its
 * feature flag on every call, and with require = 0 a missing target is skipped.
 */
package net.renrelio.catalyst.mixin

import net.minecraft.class_243
import net.minecraft.class_846
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.feature.impl.AsyncMeshing
import net.renrelio.catalyst.feature.impl.RenderBatch

import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

@Mixin(class_846::class)
abstract class ChunkBuilderMixin {
  @Inject(method = ["method_19419"], at = [At("HEAD")], require = 0)
  private fun onSetCameraPosition(pos: class_243, ci: CallbackInfo) {
    if (FeatureRegistry.isEnabled("async_meshing")) {
      AsyncMeshing.updateCamera(pos)
    }
  }

  @Inject(method = ["method_3619"], at = [At("HEAD")], require = 0)
  private fun onStop(ci: CallbackInfo) {
    if (FeatureRegistry.isEnabled("async_meshing")) {
      AsyncMeshing.clear()
    }
    // Checked on its own, so RenderBatch is cleared even when async_meshing is off.
    if (FeatureRegistry.isEnabled("render_batch")) {
      RenderBatch.clear()
    }
  }
}
