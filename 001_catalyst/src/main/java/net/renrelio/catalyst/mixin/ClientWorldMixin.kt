/*
 * Runs before the world applies a block change and never cancels it. It sends the changed block
 * and, on a section edge, the block just across that edge to MeshCache.markDirtyBlock. When
 * mesh_cache is off, nothing is done.
 */
package net.renrelio.catalyst.mixin

import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_638
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.feature.impl.MeshCache

import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

/**
 * Marks affected chunks dirty whenever a block in a ClientWorld changes,
 * including the neighbouring section when the block lies on a section border.
 */
@Mixin(class_638::class)
abstract class ClientWorldMixin {
    @Inject(
        method = ["method_16109"],
        at = [At("HEAD")],
        require = 0,
    )
    private fun onBlockChange(pos: class_2338, old: class_2680, updated: class_2680, ci: CallbackInfo) {
        if (!FeatureRegistry.isEnabled("mesh_cache")) return
        // Local helper only shortens the repeated MeshCache calls below.
        fun dirty(x: Int, y: Int, z: Int) = MeshCache.markDirtyBlock(x, y, z)
        dirty(pos.method_10263(), pos.method_10264(), pos.method_10260())
        // The low four bits give the offset inside a 16-block section, and 0 or 15 means the block
        // touches the next section. Example: x = 32 gives 0, so x = 31 is marked too; x = -1 gives
        // 15 in two's complement, so x = 0 is marked. Each axis adds at most one neighbour, so a
        // corner block makes four calls.
        if ((pos.method_10263() and 0xF) == 0) dirty(pos.method_10263() - 1, pos.method_10264(), pos.method_10260())
        if ((pos.method_10263() and 0xF) == 15) dirty(pos.method_10263() + 1, pos.method_10264(), pos.method_10260())
        if ((pos.method_10264() and 0xF) == 0) dirty(pos.method_10263(), pos.method_10264() - 1, pos.method_10260())
        if ((pos.method_10264() and 0xF) == 15) dirty(pos.method_10263(), pos.method_10264() + 1, pos.method_10260())
        if ((pos.method_10260() and 0xF) == 0) dirty(pos.method_10263(), pos.method_10264(), pos.method_10260() - 1)
        if ((pos.method_10260() and 0xF) == 15) dirty(pos.method_10263(), pos.method_10264(), pos.method_10260() + 1)
    }
}
