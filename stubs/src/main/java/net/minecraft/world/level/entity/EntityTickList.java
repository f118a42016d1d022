// Stand-in for Minecraft's list of ticking entities: an inert engine part.
package net.minecraft.world.level.entity;

import java.util.function.Consumer;
import net.minecraft.world.entity.Entity;

public class EntityTickList {
    /**
     * Calls nothing here; Minecraft runs the action on each ticking entity.
     */
    public void forEach(Consumer<Entity> action) {}
}
