/*
 * While render_cull is enabled, cancels a beacon's whole render call when it has beam sections and
 * RenderCullUtil finds its block x and z out of range.
 */
package net.renrelio.catalyst.mixin

import net.minecraft.world.level.block.entity.BeaconBlockEntity
import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.blockentity.BeaconRenderer
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.util.RenderCullUtil

import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

@Mixin(BeaconRenderer::class)
abstract class BeaconRendererMixin {
  @Inject(method = ["render"], at = [At("HEAD")], cancellable = true, require = 0)
  private fun onRender(
    entity: BeaconBlockEntity, tickDelta: Float, matrices: PoseStack,
    vertices: MultiBufferSource, light: Int, overlay: Int, ci: CallbackInfo
  ) {
    if (!FeatureRegistry.isEnabled("render_cull")) return
    // With no beam sections the render runs unchanged, so only beacons with a beam are
    // range-checked.
    if (entity.beamSections.isEmpty()) return
    // Only x and z are passed, so height plays no part in the range check.
    if (RenderCullUtil.isBeaconWithinRange(entity.blockPos.x.toDouble(), entity.blockPos.z.toDouble())) return
    ci.cancel()
  }
}
