// Stand-in for Minecraft's leaves block.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LeavesBlock extends Block {
    /**
     * No name or 1–7 range here, unlike the game's.
     */
    public static final IntegerProperty DISTANCE = new IntegerProperty();

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    protected boolean skipRendering(BlockState state, BlockState adjacentState, Direction direction) {
        return false;
    }
}
