// Stand-in for Minecraft's block, with the per-thread face occlusion cache.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.shapes.Shapes;

import it.unimi.dsi.fastutil.objects.Object2ByteLinkedOpenHashMap;
import java.util.List;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour {
    /** 127 marks a pair with no cached result. */
    public static final ThreadLocal<Object2ByteLinkedOpenHashMap<ShapePairKey>> OCCLUSION_CACHE = ThreadLocal.withInitial(() -> {
        // The game's map skips rehashing to stay near 256 entries; this one grows.
        Object2ByteLinkedOpenHashMap<ShapePairKey> map = new Object2ByteLinkedOpenHashMap<>(256, 0.25f);
        map.defaultReturnValue((byte) 127);
        return map;
    });

    private final StateDefinition<Block, BlockState> stateDefinition = new StateDefinition<>(List.of(new BlockState()));

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    public record ShapePairKey(VoxelShape first, VoxelShape second) {}

    public Block() {}

    public Block(BlockBehaviour.Properties properties) {}

    public static boolean isShapeFullBlock(VoxelShape shape) {
        // Identity check only; the game compares the shape's geometry.
        return shape == Shapes.block();
    }

    public static boolean shouldRenderFace(BlockState state, BlockState neighborState, Direction face) {
        return !state.skipRendering(neighborState, face);
    }
}
