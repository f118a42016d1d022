/*
 * Hooks the client level's block-dirty notification so that each changed block clears cached data
 * before vanilla runs. With the biome cache on, the whole column of chunks containing the block is
 * invalidated. With the mesh cache on, the block and any neighbour across a 16-block section
 * boundary are marked dirty.
 */
package net.renrelio.catalyst.mixin;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.feature.impl.BiomeCache;
import net.renrelio.catalyst.feature.impl.MeshCache;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
public abstract class ClientWorldMixin {
    /**
     * require = 0 lets the mixin apply without error if the target method is not found.
     */
    @Inject(method = "setBlocksDirty", at = @At("HEAD"), require = 0)
    private void onBlockChange(BlockPos pos, BlockState old, BlockState updated, CallbackInfo ci) {
        if (FeatureRegistry.INSTANCE.isEnabled("biome_cache")) {
            // An arithmetic shift floors toward negative infinity, so x = -1 gives chunk -1, not
            // 0.
            int cx = pos.getX() >> 4;
            int cz = pos.getZ() >> 4;
            BiomeCache.INSTANCE.invalidateChunk(cx, cz);
        }
        if (FeatureRegistry.INSTANCE.isEnabled("mesh_cache")) {
            int x = pos.getX(), y = pos.getY(), z = pos.getZ();
            MeshCache.INSTANCE.markDirtyBlock(x, y, z);
            // The low four bits give the position inside a section, even for negatives. For
            // example, x = 16 gives 0, which also marks x = 15 in the previous section, and x = -1
            // gives 15, which also marks x = 0.
            if ((x & 0xF) == 0) MeshCache.INSTANCE.markDirtyBlock(x - 1, y, z);
            if ((x & 0xF) == 15) MeshCache.INSTANCE.markDirtyBlock(x + 1, y, z);
            if ((y & 0xF) == 0) MeshCache.INSTANCE.markDirtyBlock(x, y - 1, z);
            if ((y & 0xF) == 15) MeshCache.INSTANCE.markDirtyBlock(x, y + 1, z);
            if ((z & 0xF) == 0) MeshCache.INSTANCE.markDirtyBlock(x, y, z - 1);
            if ((z & 0xF) == 15) MeshCache.INSTANCE.markDirtyBlock(x, y, z + 1);
        }
    }
}
