// Stand-in for Minecraft's model manager.
package net.minecraft.client.resources.model;

public class ModelManager {
    private final net.minecraft.client.renderer.block.BlockStateModelSet blockStateModelSet = new net.minecraft.client.renderer.block.BlockStateModelSet();

    public net.minecraft.client.renderer.block.BlockStateModelSet getBlockStateModelSet() {
        return blockStateModelSet;
    }
}
