// Stand-in for Minecraft's GPU render pass: an inert renderer part.
package com.mojang.blaze3d.systems;

public interface RenderPass extends AutoCloseable {
    @Override
    void close();
}
