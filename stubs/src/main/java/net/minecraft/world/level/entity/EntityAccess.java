// Stand-in for Minecraft's view of an entity as the entity storage sees it.
package net.minecraft.world.level.entity;

public interface EntityAccess {}
