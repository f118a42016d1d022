package net.renrelio.catalyst.ext;

import java.util.ArrayList;

import net.minecraft.client.particle.TrackingEmitter;

/**
 * Duck interface exposing a reusable scratch list of
 * {@link net.minecraft.client.particle.TrackingEmitter}s, kept across ticks
 * to avoid allocating a new list each time.
 */
public interface CatalystEmitterBuffer {
    /**
     * Each call is expected to return the same list instance, so callers clear it before use
     * rather than assume it is empty.
     */
    ArrayList<TrackingEmitter> catalyst$emitterBuffer();
}
