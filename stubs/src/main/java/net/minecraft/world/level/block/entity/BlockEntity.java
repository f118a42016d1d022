// Stand-in for Minecraft's block entity: its position in the level.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class BlockEntity {
    protected BlockPos worldPosition = BlockPos.ZERO;

    public BlockPos getBlockPos() {
        return worldPosition;
    }
}
