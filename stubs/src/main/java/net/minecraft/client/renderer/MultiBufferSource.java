// Stand-in for Minecraft's source of vertex buffers: an inert renderer part.
package net.minecraft.client.renderer;

public interface MultiBufferSource {}
