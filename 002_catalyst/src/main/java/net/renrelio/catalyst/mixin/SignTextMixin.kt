package net.renrelio.catalyst.mixin

import java.util.function.Function

import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_5481
import net.minecraft.class_8242
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.util.RenderCullUtil
import net.renrelio.catalyst.util.SignTextPos

import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.Unique
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable

@Mixin(class_8242::class)
abstract class SignTextMixin : SignTextPos {
  /**
   * Stays null until a SignBlockEntity getter sets it; untagged text is never culled.
   */
  @Unique private var signPos: class_2338? = null

  override fun getSignPos(): class_2338? = signPos

  override fun setSignPos(pos: class_2338) {
    signPos = pos
  }

  @Inject(method = ["method_49856"], at = [At("HEAD")], cancellable = true, require = 0)
  private fun onIsGlowing(cir: CallbackInfoReturnable<Boolean>) {
    if (!FeatureRegistry.isEnabled("render_cull")) return

    val pos = signPos ?: return
    val player = class_310.method_1551().field_1724 ?: return

    // Out-of-range signs report as not glowing so the glow effect is skipped.
    if (!RenderCullUtil.isSignWithinRange(pos, player.method_23317(), player.method_23318(), player.method_23321())) {
      cir.returnValue = false
    }
  }

  @Inject(method = ["method_49868"], at = [At("HEAD")], cancellable = true, require = 0)
  private fun onGetOrderedMessages(
    filterText: Boolean, textOrderingFunction: Function<class_2561, class_5481>,
    cir: CallbackInfoReturnable<Array<class_5481>>
  ) {
    if (!FeatureRegistry.isEnabled("render_cull")) return

    val pos = signPos ?: return
    val player = class_310.method_1551().field_1724 ?: return

    if (!RenderCullUtil.isSignWithinRange(pos, player.method_23317(), player.method_23318(), player.method_23321())) {
      // Four empty lines stand in for the sign's messages so nothing is drawn at distance.
      val empty = arrayOf(
        class_5481.field_26385, class_5481.field_26385,
        class_5481.field_26385, class_5481.field_26385
      )
      cir.returnValue = empty
    }
  }
}
