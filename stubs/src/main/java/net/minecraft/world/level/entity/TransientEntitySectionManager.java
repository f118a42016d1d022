// Stand-in for Minecraft's client-side entity section storage: an inert engine part.
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;

public class TransientEntitySectionManager<T extends EntityAccess> {
    /**
     * Stores nothing here, unlike Minecraft.
     */
    public void addEntity(T entity) {}

    class Callback {
        public void onMove() {}

        public void onRemove(Entity.RemovalReason reason) {}
    }
}
