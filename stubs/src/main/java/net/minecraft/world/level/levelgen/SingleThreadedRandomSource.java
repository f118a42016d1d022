// Stand-in for Minecraft's single-threaded random source, drawing from java.util.Random.
package net.minecraft.world.level.levelgen;

import java.util.Random;
import net.minecraft.util.RandomSource;

/**
 * forkPositional returns an empty factory here, while Minecraft's returns one that makes
 * position-seeded sources.
 */
public class SingleThreadedRandomSource implements RandomSource {
    private final Random random;

    public SingleThreadedRandomSource(long seed) {
        random = new Random(seed);
    }

    @Override public RandomSource fork() { return new SingleThreadedRandomSource(random.nextLong()); }
    @Override public PositionalRandomFactory forkPositional() { return new PositionalRandomFactory() {}; }
    @Override public void setSeed(long seed) { random.setSeed(seed); }
    @Override public int nextInt() { return random.nextInt(); }
    @Override public int nextInt(int bound) { return random.nextInt(bound); }
    @Override public long nextLong() { return random.nextLong(); }
    @Override public boolean nextBoolean() { return random.nextBoolean(); }
    @Override public float nextFloat() { return random.nextFloat(); }
    @Override public double nextDouble() { return random.nextDouble(); }
    @Override public double nextGaussian() { return random.nextGaussian(); }
}
