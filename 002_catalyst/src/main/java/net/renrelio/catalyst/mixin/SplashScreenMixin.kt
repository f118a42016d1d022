/*
 * Rewinds a shadowed start time in class_425 at the head of method_25394 when the fast_load
 * feature is on, so that the time elapsed since field_17771 already reads above 2000. Zero or
 * negative values of field_17771 are left as they are.
 */
package net.renrelio.catalyst.mixin

import net.minecraft.class_156
import net.minecraft.class_332
import net.minecraft.class_425
import net.renrelio.catalyst.feature.FeatureRegistry
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.Shadow
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

@Mixin(class_425::class)
abstract class SplashScreenMixin {
    @Shadow
    private var field_17771 = 0L

    @Inject(method = ["method_25394"], at = [At("HEAD")], require = 0)
    private fun onRender(context: class_332, mouseX: Int, mouseY: Int, delta: Float, ci: CallbackInfo) {
        if (!FeatureRegistry.isEnabled("fast_load")) return
        // Skip the minimum 2s display by moving the start time back
        // so that the 2s have already elapsed.
        if (field_17771 > 0 && class_156.method_658() - field_17771 < 2000) {
            // For example, with method_658 returning 5000 and field_17771 at 4000, the field
            // becomes 2999 and the gap reads 2001.
            field_17771 = class_156.method_658() - 2001
        }
    }
}
