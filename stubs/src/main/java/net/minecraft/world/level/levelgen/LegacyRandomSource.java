// Stand-in for Minecraft's legacy (48-bit seed) random source.
package net.minecraft.world.level.levelgen;

import java.util.concurrent.atomic.AtomicLong;

/**
 * next always returns 0, not seed-derived bits.
 */
public class LegacyRandomSource {
    private final AtomicLong seed = new AtomicLong();
    private final MarsagliaPolarGaussian gaussianSource = new MarsagliaPolarGaussian();

    public void setSeed(long seedValue) {
        seed.set(seedValue);
        gaussianSource.reset();
    }

    public int next(int bits) {
        return 0;
    }
}
