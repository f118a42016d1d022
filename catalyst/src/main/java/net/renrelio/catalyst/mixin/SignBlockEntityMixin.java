/*
 * Hooks both sign text getters so that any returned SignText that also implements SignTextPos is
 * given the block position of the sign it came from. Any other text object is returned untouched.
 */
package net.renrelio.catalyst.mixin;

import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.renrelio.catalyst.util.SignTextPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SignBlockEntity.class)
public abstract class SignBlockEntityMixin {

    /**
     * Because of require = 0, the game still loads if this target is not matched; the hook then
     * never runs.
     */
    @Inject(method = "getFrontText", at = @At("RETURN"), require = 0)
    private void onGetFrontText(CallbackInfoReturnable<SignText> cir) {
        SignText text = cir.getReturnValue();
        if (text == null) {
            return;
        }
        if (text instanceof SignTextPos stp) {
            // The double cast through Object is needed because the mixin class is not a subtype of
            // SignBlockEntity at compile time, while at runtime this is the sign.
            SignBlockEntity sign = (SignBlockEntity)(Object)this;
            stp.setSignPos(sign.getBlockPos());
        }
    }

    @Inject(method = "getBackText", at = @At("RETURN"), require = 0)
    private void onGetBackText(CallbackInfoReturnable<SignText> cir) {
        SignText text = cir.getReturnValue();
        if (text == null) {
            return;
        }
        // The back face gets the same tagging as the front, so text from either side carries the
        // sign's position.
        if (text instanceof SignTextPos stp) {
            SignBlockEntity sign = (SignBlockEntity)(Object)this;
            stp.setSignPos(sign.getBlockPos());
        }
    }
}
