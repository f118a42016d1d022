package net.renrelio.catalyst.mixin;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTickList;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.feature.impl.threading.AsyncEntityTick;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 异步 ClientLevel.tickEntities。
 *
 * <p>启用 async_threading.async_entity_tick 时接管客户端实体 tick：交给 AsyncEntityTick 并行执行，
 * 然后取消原方法。使用 {@code require = 0}，目标方法不存在时跳过本注入，退化为原版单线程 tick。
 */
@Mixin(ClientLevel.class)
public abstract class ClientLevelEntityTickMixin extends Level {

    /**
     * Shadowed so the async tick can snapshot the same list vanilla iterates.
     */
    @Shadow
    @Final
    private EntityTickList tickingEntities;

    @Shadow
    @Final
    private TickRateManager tickRateManager;

    /**
     * 仅为满足父类 Level 的构造器而存在，不会被调用。
     */
    private ClientLevelEntityTickMixin() {
        // Mixin classes are never instantiated, so these placeholder arguments are never used.
        super(null, null, null, null, false, false, 0L, 0);
    }

    @Shadow
    public abstract void tickNonPassenger(Entity entity);

    @Inject(
            method = "tickEntities",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private void catalyst$asyncEntityTick(CallbackInfo ci) {
        // Without a pool the vanilla tick runs, as the particle and sound hooks do.
        if (!FeatureRegistry.INSTANCE.isActive("async_threading.async_entity_tick")
                || AsyncEntityTick.INSTANCE.getPool() == null) {
            return;
        }

        // The lambdas below need a ClientLevel reference to call the vanilla tick helpers.
        ClientLevel self = (ClientLevel) (Object) this;

        // 快照 ticking entity 列表，避免在并发 tick 期间迭代 list
        ArrayList<Entity> snapshot = new ArrayList<>();
        // Copies the list before the parallel run, so entities added or removed during the tick
        // don't disturb iteration.
        this.tickingEntities.forEach(snapshot::add);

        Function1<Entity, Unit> tickAction = (Entity entity) -> {
            // Each entity still goes through guardEntityTick, so vanilla's per-entity error
            // handling is kept.
            self.guardEntityTick(self::tickNonPassenger, entity);
            return Unit.INSTANCE;
        };

        // The predicates are passed as separate functions so AsyncEntityTick can skip passengers
        // and frozen entities itself.
        Function1<Entity, Boolean> isPassenger = entity -> entity.isPassenger();
        Function1<Entity, Boolean> isFrozen = entity ->
                tickRateManager.isEntityFrozen(entity);

        AsyncEntityTick.INSTANCE.tickEntitiesParallel(snapshot, tickAction, isPassenger, isFrozen);
        // Block entities tick after the entities, as the cancelled vanilla method ends with.
        this.tickBlockEntities();
        // The vanilla tick is cancelled only on the enabled path. When the feature is off or has
        // no pool, the vanilla single-threaded loop runs.
        ci.cancel();
    }
}
