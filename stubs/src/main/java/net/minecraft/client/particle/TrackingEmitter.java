// Stand-in for Minecraft's tracking particle emitter.
package net.minecraft.client.particle;

public class TrackingEmitter {}
