/*
 * When lockfree_maps is enabled as a ParticleEngine is constructed, replaces its pending-particle
 * queue with a ConcurrentLinkedQueue. ParticleEngineTickMixin takes its parallel tick path only
 * when it finds this queue type.
 */
package net.renrelio.catalyst.mixin;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.renrelio.catalyst.feature.FeatureRegistry;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/*
 * 启用 lockfree_maps 时把粒子待加入队列换成 ConcurrentLinkedQueue。
 */
@Mixin(ParticleEngine.class)
public abstract class ParticleEngineLockFreeMixin {

    @Shadow @Final @Mutable
    private Queue<Particle> particlesToAdd;

    /*
     * 构造完成后（TAIL）替换队列；@Mutable 允许改写 final 字段。
     */
    @Inject(method = "<init>", at = @At("TAIL"), require = 0)
    private void catalyst$replacePendingQueue(CallbackInfo ci) {
        // The flag is read once per engine, so toggling it later leaves an existing engine's queue
        // as it is.
        if (!FeatureRegistry.INSTANCE.isEnabled("lockfree_maps")) return;
        this.particlesToAdd = new ConcurrentLinkedQueue<>();
    }
}
