// Stand-in for a game entity.
package net.minecraft.world.entity;

public class Entity {}
