/*
 * While fast_load is enabled, swaps the first Executor argument of class_3304.method_18232 for
 * FastLoad's reload pool at entry; otherwise the caller's executor passes through unchanged.
 */
package net.renrelio.catalyst.mixin

import java.util.concurrent.Executor

import net.minecraft.class_3304
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.feature.impl.FastLoad

import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.ModifyVariable

@Mixin(class_3304::class)
abstract class ResourceReloadMixin {
  @ModifyVariable(
    method = ["method_18232"],
    at = At("HEAD"),
    ordinal = 0,
    argsOnly = true,
    require = 0
  )
  private fun boostPrepareExecutor(executor: Executor): Executor {
    if (!FeatureRegistry.isEnabled("fast_load")) return executor
    return FastLoad.getReloadPool()
  }
}
