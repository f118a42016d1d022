// Stand-in for Minecraft's integer block state property.
package net.minecraft.world.level.block.state.properties;

/**
 * Has no name or range, unlike Minecraft's.
 */
public final class IntegerProperty extends Property<Integer> {}
