// Stand-in for Minecraft's block state: an inert part with no neighbours to skip or occlude.
package net.minecraft.world.level.block.state;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public boolean skipRendering(BlockState neighbour, Direction side) {
        return false;
    }

    public boolean canOcclude() {
        return false;
    }

    public RenderShape getRenderShape() {
        return RenderShape.MODEL;
    }

    @Override
    protected BlockState asState() {
        return this;
    }

    /**
     * Always null here; Minecraft returns the property's value or throws for an unknown property.
     */
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        return null;
    }
}
