// Stand-in for the game's start-up configuration.
package net.minecraft.client.main;

public class GameConfig {}
