// Stand-in for Minecraft's mob goal.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {}
