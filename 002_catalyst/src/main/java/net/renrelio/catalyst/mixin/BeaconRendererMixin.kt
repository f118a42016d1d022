package net.renrelio.catalyst.mixin

import net.minecraft.class_2580
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_822
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.util.RenderCullUtil

import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

@Mixin(class_822::class)
abstract class BeaconRendererMixin {
  @Inject(method = ["method_3541"], at = [At("HEAD")], cancellable = true, require = 0)
  private fun onRender(
    entity: class_2580, tickDelta: Float, matrices: class_4587,
    vertices: class_4597, light: Int, overlay: Int, ci: CallbackInfo
  ) {
    if (!FeatureRegistry.isEnabled("render_cull")) return
    // Beacons with no beam segments are left to the normal renderer.
    if (entity.field_19177.isEmpty()) return
    // Only out-of-range beacons are cancelled; the range check uses just the block x and z.
    if (RenderCullUtil.isBeaconWithinRange(entity.method_11016().method_10263(), entity.method_11016().method_10260())) return
    ci.cancel()
  }
}
