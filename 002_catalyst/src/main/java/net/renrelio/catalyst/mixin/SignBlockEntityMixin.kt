/*
 * After class_2625 returns its front or back class_8242 from method_49853 or method_49854, the
 * result is tagged with the sign's method_11016 value if it implements SignTextPos. SignTextMixin
 * reads that value later for its range checks. Null results are left alone, and each getter call
 * sets the value again.
 */
package net.renrelio.catalyst.mixin

import net.minecraft.class_2625
import net.minecraft.class_8242
import net.renrelio.catalyst.util.SignTextPos

import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable

@Mixin(class_2625::class)
abstract class SignBlockEntityMixin {
  @Inject(method = ["method_49853"], at = [At("RETURN")], require = 0)
  private fun onGetFrontText(cir: CallbackInfoReturnable<class_8242>) {
    val text = cir.returnValue ?: return
    if (text is SignTextPos) {
      val sign = this as class_2625
      text.setSignPos(sign.method_11016())
    }
  }

  @Inject(method = ["method_49854"], at = [At("RETURN")], require = 0)
  private fun onGetBackText(cir: CallbackInfoReturnable<class_8242>) {
    val text = cir.returnValue ?: return
    if (text is SignTextPos) {
      val sign = this as class_2625
      text.setSignPos(sign.method_11016())
    }
  }
}
