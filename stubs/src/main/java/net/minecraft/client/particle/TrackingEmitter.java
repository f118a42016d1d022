// Stand-in for Minecraft's tracking particle emitter.
package net.minecraft.client.particle;

public class TrackingEmitter {
    protected boolean removed;

    public void tick() {}

    public boolean isAlive() {
        return !removed;
    }
}
