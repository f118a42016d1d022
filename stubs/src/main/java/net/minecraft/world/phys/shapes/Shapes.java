// Stand-in for Minecraft's shape helpers; the only shapes here are the full block and the empty one.
package net.minecraft.world.phys.shapes;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape();
    private static final VoxelShape EMPTY = new VoxelShape();

    private Shapes() {}

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static boolean joinIsNotEmpty(VoxelShape first, VoxelShape second, BooleanOp op) {
        // Treats every shape but the full block as empty; Minecraft joins the real shapes.
        return op.apply(first == BLOCK, second == BLOCK);
    }
}
