// Stand-in for Minecraft's block behaviour base, its block properties and its block state base.
package net.minecraft.world.level.block.state;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Here getOcclusionShape and getBlock give null; Minecraft returns a shape and owning block.
 */
public abstract class BlockBehaviour {
    protected boolean skipRendering(BlockState state, BlockState adjacentState, Direction direction) {
        return false;
    }

    public VoxelShape getOcclusionShape(BlockState state) {
        return null;
    }

    public static class Properties {}

    public abstract static class BlockStateBase {
        private boolean canOcclude;
        private VoxelShape[] occlusionShapesByFace;

        public Block getBlock() {
            return null;
        }

        protected BlockState asState() {
            return null;
        }
    }
}
