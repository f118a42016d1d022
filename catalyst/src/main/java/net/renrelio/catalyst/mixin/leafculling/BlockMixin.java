/*
 * Adds culling hooks to every Block: a per-block flag that enables culling, default answers for
 * whether a state's faces should be culled or culled against, and a head injection into the static
 * face-visibility check. While leaf culling is on, that injection replaces vanilla's answer with a
 * shape-based result for blocks whose flag is set. Subclass mixins such as the leaves one override
 * some defaults.
 */
package net.renrelio.catalyst.mixin.leafculling;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.feature.impl.leafculling.CullableBlock;
import net.renrelio.catalyst.feature.impl.leafculling.CullableState;
import net.renrelio.catalyst.util.culling.ShapeCuller;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Block.class, priority = 2500)
public abstract class BlockMixin implements CullableBlock {

    /**
     * This is false until set. MinecraftLoadBlocksMixin sets it true for each registered block
     * once the client is constructed.
     */
    @Unique
    private boolean catalyst$allowCulling;

    @Override
    public boolean catalyst$canCull() {
        return catalyst$allowCulling;
    }

    @Override
    public void catalyst$setCanCull(boolean canCull) {
        catalyst$allowCulling = canCull;
    }

    @Override
    public boolean catalyst$cantCullAgainst(final BlockState state, final @Nullable Direction side) {
        // The default lets any block be culled against; the leaves mixin overrides this to return
        // true.
        return false;
    }

    @Override
    public boolean catalyst$shouldAttemptToCull(
            final BlockState state,
            final @Nullable Direction side,
            final BlockGetter level,
            final BlockPos pos
    ) {
        // The cast relies on the BlockStateBase mixin. A null side asks whether the state has
        // quads on any face.
        return ((CullableState) state).catalyst$hasQuadsOnSide(side);
    }

    @Override
    public boolean catalyst$shouldAttemptToCullAgainst(
            final BlockState state,
            final @Nullable Direction side,
            final BlockGetter level,
            final BlockPos pos
    ) {
        // Only states whose textures report no translucency can hide a neighbour's face. The side
        // is passed on, but the state-level flag does not depend on it.
        return !((CullableState) state).catalyst$hasTextureTranslucency(side);
    }

    // replaces the vanilla face check for cullable blocks with a position-independent shape cull
    @Inject(method = "shouldRenderFace", at = @At("HEAD"), cancellable = true)
    private static void catalyst$customShouldRenderFace(
            BlockState thisState, BlockState sideState, Direction side, CallbackInfoReturnable<Boolean> cir
    ) {
        // While the feature is off, or the block's flag is false, vanilla's check runs unchanged.
        if (!FeatureRegistry.INSTANCE.isEnabled("leaf_culling")) {
            return;
        }
        CullableState cullable = (CullableState) thisState;
        if (!cullable.catalyst$canCull()) {
            return;
        }
        // The check has no world or position here, so it passes an empty block getter and origin
        // positions. The cull result is returned in place of vanilla's.
        cir.setReturnValue(ShapeCuller.shouldDrawSideCulling(
                thisState, sideState, EmptyBlockGetter.INSTANCE, BlockPos.ZERO, side, BlockPos.ZERO
        ));
    }
}
