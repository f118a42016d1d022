/*
 * While fast_load is enabled, each reload gets FastLoad's reload pool as its first Executor
 * argument in place of the one the caller passed.
 */
package net.renrelio.catalyst.mixin;

import java.util.concurrent.Executor;

import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.feature.impl.FastLoad;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ReloadableResourceManager.class)
public abstract class ResourceReloadMixin {

    /**
     * ordinal 0 with argsOnly selects the first Executor-typed parameter of createReload.
     */
    @ModifyVariable(
            method = "createReload",
            at = @At("HEAD"),
            ordinal = 0,
            argsOnly = true,
            require = 0
    )
    private Executor boostPrepareExecutor(Executor prepareExecutor) {
        if (!FeatureRegistry.INSTANCE.isEnabled("fast_load")) return prepareExecutor;
        return FastLoad.INSTANCE.getReloadPool();
    }
}
