// Stand-in for Minecraft's level renderer: an inert renderer part.
package net.minecraft.client.renderer;

import net.minecraft.client.multiplayer.ClientLevel;

public class LevelRenderer {
    public void setSectionDirty(int x, int y, int z, boolean important) {}

    public void allChanged() {}

    public void setLevel(ClientLevel level) {}
}
