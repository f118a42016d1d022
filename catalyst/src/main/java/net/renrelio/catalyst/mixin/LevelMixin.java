/*
 * Hooks Level construction and block-entity ticking, and acts only when the level is a
 * ClientLevel. Inside the constructor, RandomSource.create() is redirected to a Xoshiro256PlusPlus
 * seeded from System.nanoTime() when fast_random is enabled. At the start of tickBlockEntities,
 * the mixin runs its own pass over the shadowed ticker lists and cancels the original method. It
 * does this only when the async block entity sub-feature is active and AsyncBlockEntity has a
 * pool; otherwise the original runs unchanged.
 */
package net.renrelio.catalyst.mixin;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.TickingBlockEntity;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.feature.impl.threading.AsyncBlockEntity;
import net.renrelio.catalyst.util.Xoshiro256PlusPlus;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Joins FastRandom and AsyncBlockEntity to the client level.
 */
@Mixin(Level.class)
public abstract class LevelMixin {

    @Shadow @Final protected List<TickingBlockEntity> blockEntityTickers;
    @Shadow @Final private List<TickingBlockEntity> pendingBlockEntityTickers;
    @Shadow private boolean tickingBlockEntities;

    @Shadow public abstract TickRateManager tickRateManager();

    @Shadow public abstract boolean shouldTickBlocksAt(BlockPos pos);

    /** The client level's random source is a Xoshiro256PlusPlus while fast_random is on. */
    @Redirect(method = "<init>", at = @At(value = "INVOKE", target = "Lnet/minecraft/util/RandomSource;create()Lnet/minecraft/util/RandomSource;"), require = 0)
    private RandomSource catalyst$fastRandom() {
        // The cast to Object is needed because the mixin class is not a ClientLevel subtype at
        // compile time. Other levels keep the vanilla random source.
        if ((Object) this instanceof ClientLevel && FeatureRegistry.INSTANCE.isEnabled("fast_random")) {
            return new Xoshiro256PlusPlus(System.nanoTime());
        }
        return RandomSource.create();
    }

    /** The client level's block entities tick through AsyncBlockEntity while it is on and has a pool. */
    @Inject(method = "tickBlockEntities", at = @At("HEAD"), cancellable = true, require = 0)
    private void catalyst$asyncBlockEntityTick(CallbackInfo ci) {
        if (!((Object) this instanceof ClientLevel)
                || !FeatureRegistry.INSTANCE.isActive("async_threading.async_block_entity")
                || AsyncBlockEntity.INSTANCE.getPool() == null) {
            return;
        }
        // The ticking flag is raised before the pending tickers are merged and lowered after
        // tickParallel returns, so it brackets the whole pass.
        this.tickingBlockEntities = true;
        // Tickers queued since the last pass join the main list first, so they tick in this pass.
        // The pending list is then emptied so none is added twice.
        if (!this.pendingBlockEntityTickers.isEmpty()) {
            this.blockEntityTickers.addAll(this.pendingBlockEntityTickers);
            this.pendingBlockEntityTickers.clear();
        }
        AsyncBlockEntity.INSTANCE.tickParallel(this.blockEntityTickers, this.tickRateManager().runsNormally(), this::shouldTickBlocksAt);
        this.tickingBlockEntities = false;
        // Cancelling stops the original method from ticking the same list a second time.
        ci.cancel();
    }
}
