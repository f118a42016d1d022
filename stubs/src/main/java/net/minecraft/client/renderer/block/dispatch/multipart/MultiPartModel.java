// Stand-in for Minecraft's multipart block state model: an inert renderer part.
package net.minecraft.client.renderer.block.dispatch.multipart;

import java.util.List;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.util.RandomSource;

public class MultiPartModel implements BlockStateModel {
    @Override
    public void collectParts(RandomSource random, List<BlockStateModelPart> output) {}
}
