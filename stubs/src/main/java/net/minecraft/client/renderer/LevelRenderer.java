// Stand-in for Minecraft's level renderer: an inert renderer part that counts full rebuilds.
package net.minecraft.client.renderer;

import net.minecraft.client.multiplayer.ClientLevel;

public class LevelRenderer {
    public void setSectionDirty(int x, int y, int z, boolean important) {}

    public int rebuilds;

    public void allChanged() {
        rebuilds++;
    }

    public void setLevel(ClientLevel level) {}
}
