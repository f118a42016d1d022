// Stand-in for Minecraft's built-in registries.
package net.minecraft.core.registries;

import java.util.List;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /**
     * One block, no registry.
     */
    public static final List<Block> BLOCK = List.of(new Block());
}
