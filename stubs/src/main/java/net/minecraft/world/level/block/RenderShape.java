// Stand-in for Minecraft's block render shape.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, MODEL
}
