// Stand-in for Minecraft's particle render type, the key that particles are grouped by.
package net.minecraft.client.particle;

public record ParticleRenderType(String name) {}
