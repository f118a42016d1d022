// Stand-in for Minecraft's biome tint lookups: no biomes here, so every colour is 0.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;

public final class BiomeColors {
    private BiomeColors() {}

    public static int getAverageGrassColor(BlockAndTintGetter level, BlockPos pos) {
        return 0;
    }

    public static int getAverageFoliageColor(BlockAndTintGetter level, BlockPos pos) {
        return 0;
    }

    public static int getAverageWaterColor(BlockAndTintGetter level, BlockPos pos) {
        return 0;
    }
}
