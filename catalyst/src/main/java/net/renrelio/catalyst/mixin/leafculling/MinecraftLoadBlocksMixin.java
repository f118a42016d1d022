/*
 * After the client constructor returns, sets the culling flag added by BlockMixin to true on every
 * registered block, so later face checks can take the culling path. The cast to CullableBlock
 * holds because that mixin applies to every Block.
 */
package net.renrelio.catalyst.mixin.leafculling;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.GameConfig;
import net.minecraft.core.registries.BuiltInRegistries;
import net.renrelio.catalyst.feature.impl.leafculling.CullableBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftLoadBlocksMixin {
    @Inject(method = "<init>", at = @At("RETURN"))
    private void catalyst$initBlockCullingFlags(GameConfig args, CallbackInfo ci) {
        BuiltInRegistries.BLOCK.forEach((block) -> ((CullableBlock) block).catalyst$setCanCull(true));
    }
}
