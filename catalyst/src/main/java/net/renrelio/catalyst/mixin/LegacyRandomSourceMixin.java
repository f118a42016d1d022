/*
 * Overwrites LegacyRandomSource so that setSeed and next update the shared AtomicLong atomically.
 * next uses a compare-and-set loop, so concurrent callers each advance the state by one step
 * instead of overwriting each other.
 */
package net.renrelio.catalyst.mixin;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.MarsagliaPolarGaussian;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(LegacyRandomSource.class)
public class LegacyRandomSourceMixin {

    @Shadow @Final private AtomicLong seed;
    @Shadow @Final private MarsagliaPolarGaussian gaussianSource;

    @Overwrite
    public void setSeed(long seedValue) {
        seed.set((seedValue ^ 25214903917L) & 281474976710655L);
        gaussianSource.reset();
    }

    @Overwrite
    public int next(int bits) {
        long old, next;
        do {
            old = seed.get();
            next = (old * 25214903917L + 11L) & 281474976710655L;
        } while (!seed.compareAndSet(old, next));
        // This returns the top bits of the new state; for example, bits = 32 shifts right by 16.
        return (int)(next >> (48 - bits));
    }
}
