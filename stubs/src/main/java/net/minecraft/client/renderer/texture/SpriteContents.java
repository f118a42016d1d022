// Stand-in for Minecraft's sprite contents and their animation state: an inert renderer part.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderPass;

public class SpriteContents {
    public class AnimationState {
        public boolean needsToDraw() {
            return false;
        }

        public GpuBufferSlice getDrawUbo(int level) {
            return null;
        }

        public void drawToAtlas(RenderPass renderPass, GpuBufferSlice drawUbo) {}
    }
}
