/*
 * Spreads the per-tick work of tickable sounds across a ForkJoinPool when the async sound feature
 * is active. It also stops the engine's own loop from ticking those sounds a second time. The
 * injection runs just before tickInGameSound first asks a list for its iterator. It ticks a copy
 * of tickingSounds in batches, waits for every batch, and then sets catalyst$ticked. The redirect
 * on tick() inside the same method reads that flag.
 */
package net.renrelio.catalyst.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.feature.impl.threading.AsyncSound;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SoundEngine.class)
public abstract class SoundEngineTickMixin {

    @Shadow @Final private List<TickableSoundInstance> tickingSounds;
    @Shadow @Final private Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel;
    @Shadow protected abstract float calculateVolume(SoundInstance sound);
    @Shadow protected abstract float calculatePitch(SoundInstance sound);

    /** Set while the engine's loop runs over sounds the pool has already ticked this tick. */
    @Unique private boolean catalyst$ticked;

    @Inject(method = "tickInGameSound", at = @At(value = "INVOKE", target = "Ljava/util/List;iterator()Ljava/util/Iterator;", ordinal = 0), cancellable = false, require = 0)
    private void catalyst$beforeSoundLoop(CallbackInfo ci) {
        // The flag is cleared first, so any early return below leaves the engine's loop ticking
        // each sound itself.
        catalyst$ticked = false;
        if (!FeatureRegistry.INSTANCE.isActive("async_threading.async_sound")) return;
        ForkJoinPool pool = AsyncSound.INSTANCE.getPool();
        // With fewer than four sounds, or no pool, the engine ticks them alone.
        if (pool == null || tickingSounds.size() < 4) return;

        // Workers read a copy, so changes to tickingSounds during this tick cannot shift the index
        // ranges under them.
        ArrayList<TickableSoundInstance> snapshot = new ArrayList<>(tickingSounds);
        ArrayList<ForkJoinTask<?>> tasks = new ArrayList<>();
        // Each batch holds at least four sounds. With 40 sounds and parallelism 4, batchSize is
        // 10, so four tasks cover 0-9, 10-19, 20-29 and 30-39. With 10 sounds and parallelism 8,
        // 10/8 is 1, so batchSize becomes 4 and three tasks cover 0-3, 4-7 and 8-9.
        int batchSize = Math.max(4, snapshot.size() / pool.getParallelism());
        for (int i = 0; i < snapshot.size(); i += batchSize) {
            final int start = i;
            final int end = Math.min(i + batchSize, snapshot.size());
            tasks.add(pool.submit(() -> {
                for (int j = start; j < end; j++) {
                    TickableSoundInstance instance = snapshot.get(j);
                    try {
                        // A sound that throws is skipped without stopping the rest of its batch.
                        instance.tick();
                    } catch (Throwable ignored) {}
                }
            }));
        }
        // Every task is joined before the flag is set, so all batches have finished when the
        // engine's loop starts; errors from join are swallowed.
        for (ForkJoinTask<?> task : tasks) {
            try {
                task.join();
            } catch (Throwable ignored) {}
        }
        catalyst$ticked = true;
    }

    /** The engine's own loop skips the tick of a sound the pool has ticked, so each advances once. */
    @Redirect(method = "tickInGameSound", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/resources/sounds/TickableSoundInstance;tick()V"), require = 0)
    private void catalyst$tickOnce(TickableSoundInstance sound) {
        if (!catalyst$ticked) sound.tick();
    }
}
