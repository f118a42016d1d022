// Stand-in for Minecraft's block view with tint lookups.
package net.minecraft.client.renderer.block;

public interface BlockAndTintGetter {}
