// Stand-in for Minecraft's remote player.
package net.minecraft.client.player;

import net.minecraft.world.entity.Entity;

public class RemotePlayer extends Entity {}
