// Stand-in for Minecraft's world renderer: no world is drawn here, so it is inert.
package net.minecraft.client.renderer;

public class LevelRenderer {
    public void allChanged() {}
}
