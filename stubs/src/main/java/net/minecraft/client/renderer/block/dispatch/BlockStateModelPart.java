// Stand-in for one part of a block state model.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;
import net.minecraft.core.Direction;

public interface BlockStateModelPart {
    List<?> getQuads(Direction side);
}
