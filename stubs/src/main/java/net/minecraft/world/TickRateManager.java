// Stand-in for Minecraft's tick rate manager: the game runs normally and nothing is frozen.
package net.minecraft.world;

import net.minecraft.world.entity.Entity;

public class TickRateManager {
    public boolean runsNormally() {
        return true;
    }

    public boolean isEntityFrozen(Entity entity) {
        return false;
    }
}
