// Stand-in for Minecraft's Gaussian sampler of a random source.
package net.minecraft.world.level.levelgen;

public class MarsagliaPolarGaussian {
    /**
     * Does nothing here; Minecraft drops any cached second sample.
     */
    public void reset() {}
}
