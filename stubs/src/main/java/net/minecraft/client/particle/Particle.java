// Stand-in for Minecraft's particle.
package net.minecraft.client.particle;

public abstract class Particle {
    public abstract ParticleRenderType getGroup();
}
