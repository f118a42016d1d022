// Stand-in for Minecraft's random source.
package net.minecraft.util;

import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.SingleThreadedRandomSource;

public interface RandomSource {
    /**
     * Seeded from System.nanoTime, not the game's unique seed generator.
     */
    static RandomSource create() {
        return new SingleThreadedRandomSource(System.nanoTime());
    }

    static RandomSource createThreadLocalInstance() {
        return new SingleThreadedRandomSource(System.nanoTime());
    }

    RandomSource fork();

    PositionalRandomFactory forkPositional();

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();
}
