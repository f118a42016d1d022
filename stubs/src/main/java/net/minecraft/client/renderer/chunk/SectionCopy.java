// Stand-in for Minecraft's copy of one chunk section taken for meshing.
package net.minecraft.client.renderer.chunk;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

class SectionCopy {
    private final Map<BlockPos, BlockEntity> blockEntities;

    SectionCopy(LevelChunk levelChunk, int sectionIndex) {
        this.blockEntities = Map.of();
    }
}
