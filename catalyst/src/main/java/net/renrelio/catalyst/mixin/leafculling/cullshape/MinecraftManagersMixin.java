/*
 * Hooks the end of the Minecraft client constructor to pass the client's model manager to
 * CullingRuntime, so culling code can reach it once the client exists.
 */
package net.renrelio.catalyst.mixin.leafculling.cullshape;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.GameConfig;
import net.minecraft.client.resources.model.ModelManager;
import net.renrelio.catalyst.util.culling.CullingRuntime;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the {@link ModelManager} once the Minecraft instance has been constructed and
 * forwards it to {@link CullingRuntime}.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftManagersMixin {

    @Shadow @Final private ModelManager modelManager;

    /**
     * Injecting at RETURN runs after the constructor has assigned modelManager; at the start of
     * the constructor the field would still be unset.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void catalyst$captureBakedModelManager(GameConfig gameConfig, CallbackInfo ci) {
        // Runs each time a Minecraft instance is constructed.
        CullingRuntime.setBakedModelManager(this.modelManager);
    }
}
