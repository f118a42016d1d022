// Stand-in for Minecraft's fog renderer: an inert renderer part.
package net.minecraft.client.renderer.fog;

public class FogRenderer {
    public void setupFog() {}
}
