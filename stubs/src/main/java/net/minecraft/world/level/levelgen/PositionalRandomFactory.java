// Stand-in for Minecraft's positional random factory.
package net.minecraft.world.level.levelgen;

public interface PositionalRandomFactory {}
