// Stand-in for Minecraft's particle engine: an inert engine part.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class ParticleEngine {
    private final Map<ParticleRenderType, ParticleGroup<?>> particles = new HashMap<>();
    private final Queue<TrackingEmitter> trackingEmitters = new ArrayDeque<>();
    private final Queue<Particle> particlesToAdd = new ArrayDeque<>();

    /**
     * Gives null, while the real engine builds a group for the type.
     */
    protected ParticleGroup<?> createParticleGroup(ParticleRenderType type) {
        return null;
    }

    public void tick() {}
}
