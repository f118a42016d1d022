package net.renrelio.catalyst.mixin;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.feature.impl.BiomeCache;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
public abstract class ClientWorldMixin {
    /**
     * Runs at HEAD, before the level marks anything dirty; require = 0 means a missing target
     * skips the hook instead of failing.
     */
    @Inject(method = "setBlocksDirty", at = @At("HEAD"), require = 0)
    private void onBlockChange(BlockPos pos, BlockState old, BlockState updated, CallbackInfo ci) {
        if (FeatureRegistry.INSTANCE.isEnabled("biome_cache")) {
            // Arithmetic shift gives the chunk coordinate, flooring for negatives: x = -1 gives
            // -1, and x = 17 gives 1.
            int cx = pos.getX() >> 4;
            int cz = pos.getZ() >> 4;
            BiomeCache.INSTANCE.invalidateChunk(cx, cz);
        }
    }
}
