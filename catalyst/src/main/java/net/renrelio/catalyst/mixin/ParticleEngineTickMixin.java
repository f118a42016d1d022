/*
 * Replaces ParticleEngine.tick with a parallel version while async_particles is active. Each
 * render-type group ticks as its own task on the AsyncParticles fork/join pool, and the calling
 * thread waits for all of them. After that, the same thread ticks the tracking emitters and drains
 * the pending queue. Without a pool or a ConcurrentLinkedQueue in particlesToAdd, vanilla tick
 * runs instead.
 */
package net.renrelio.catalyst.mixin;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleGroup;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TrackingEmitter;
import net.renrelio.catalyst.ext.CatalystEmitterBuffer;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.feature.impl.threading.AsyncParticles;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/*
 * 异步粒子 tick。
 *
 * 粒子按渲染类型分组（{@code Map<ParticleRenderType, ParticleGroup<?>>}），
 * Shadow 的字段类型必须与原版声明一致。
 */
@Mixin(ParticleEngine.class)
public abstract class ParticleEngineTickMixin implements CatalystEmitterBuffer {

    /**
     * This is one scratch list per engine for the emitters found dead during a tick, and it is
     * emptied after each use.
     */
    @Unique
    private final ArrayList<TrackingEmitter> catalyst$emitters = new ArrayList<>();

    @Override
    public ArrayList<TrackingEmitter> catalyst$emitterBuffer() {
        return catalyst$emitters;
    }

    @Shadow @Final
    private Map<ParticleRenderType, ParticleGroup<?>> particles;

    @Shadow @Final
    private Queue<TrackingEmitter> trackingEmitters;

    @Shadow @Final
    private Queue<Particle> particlesToAdd;

    @Shadow
    protected abstract ParticleGroup<?> createParticleGroup(ParticleRenderType type);

    /*
     * 把原版 tick 替换为按 ParticleRenderType 分组的 fork/join：每组一个任务异步 tick。
     *
     * 之后的 trackingEmitters / particlesToAdd 仍然单线程处理。
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, require = 0)
    private void catalyst$asyncParticleTick(CallbackInfo ci) {
        if (!FeatureRegistry.INSTANCE.isActive("async_threading.async_particles")) return;
        // A null pool falls back to the vanilla tick, as does a pending queue that pool threads
        // can't share: particles spawned during a group's tick are added to it.
        ForkJoinPool pool = AsyncParticles.INSTANCE.getPool();
        if (pool == null || !(this.particlesToAdd instanceof ConcurrentLinkedQueue)) return;

        ArrayList<ForkJoinTask<?>> tasks = new ArrayList<>();
        // All groups are submitted before any is joined, so they run concurrently. The join loop
        // keeps the emitter and queue steps below from starting until every group has finished.
        this.particles.forEach((type, group) ->
                tasks.add(pool.submit(() -> group.tickParticles())));
        for (var t : tasks) {
            try { t.join(); } catch (Throwable ignored) {}
        }

        if (!this.trackingEmitters.isEmpty()) {
            // particle_emitter_buffer reuses one list across ticks instead of a new one each tick.
            ArrayList<TrackingEmitter> stale = FeatureRegistry.INSTANCE.isEnabled("particle_emitter_buffer")
                    ? catalyst$emitterBuffer() : Lists.newArrayList();
            // Dead emitters are collected first and removed after the loop, instead of being
            // removed from the queue while it is iterated.
            for (TrackingEmitter e : this.trackingEmitters) {
                e.tick();
                if (!e.isAlive()) stale.add(e);
            }
            this.trackingEmitters.removeAll(stale);
            // This clear matters when the list is the shared buffer, so the next tick starts with
            // it empty.
            stale.clear();
        }

        if (!this.particlesToAdd.isEmpty()) {
            Particle p;
            while ((p = this.particlesToAdd.poll()) != null) {
                // A render type's first particle creates its group. This runs only after all group
                // tasks are done.
                this.particles
                        .computeIfAbsent(p.getGroup(), this::createParticleGroup)
                        .add(p);
            }
        }

        // Cancelling only here means each early return above lets vanilla tick run.
        ci.cancel();
    }
}
