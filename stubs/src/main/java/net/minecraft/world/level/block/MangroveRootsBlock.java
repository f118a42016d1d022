// Stand-in for Minecraft's mangrove roots block.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class MangroveRootsBlock extends Block {
    public MangroveRootsBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * The game culls vertical faces between roots.
     */
    protected boolean skipRendering(BlockState state, BlockState adjacentState, Direction direction) {
        return false;
    }
}
