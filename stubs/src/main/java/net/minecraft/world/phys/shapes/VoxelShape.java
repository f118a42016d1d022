// Stand-in for Minecraft's voxel shape.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

public class VoxelShape {
    public boolean isEmpty() {
        return this == Shapes.empty();
    }

    /** The full block's face is full, the empty shape's is empty. */
    public VoxelShape getFaceShape(Direction direction) {
        return this;
    }
}
