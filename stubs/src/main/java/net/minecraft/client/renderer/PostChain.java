// Stand-in for Minecraft's post-processing chain: an inert renderer part.
package net.minecraft.client.renderer;

public class PostChain {
    public void addToFrame() {}
}
