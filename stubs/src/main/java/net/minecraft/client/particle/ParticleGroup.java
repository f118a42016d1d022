// Stand-in for Minecraft's group of particles of one render type: an inert engine part.
package net.minecraft.client.particle;

public class ParticleGroup<P extends Particle> {
    public void tickParticles() {}

    public void add(Particle particle) {}
}
