/*
 * Changes how leaf faces are hidden while leaf culling is on, according to the current leaf
 * culling mode. The skipRendering injection handles FAST mode, the opaque-leaves setting, and
 * vertical faces in VERTICAL mode. SMART mode instead goes through the custom draw-face hooks,
 * which hide faces against leaves by their distance value. Leaves also always report that they
 * cannot be culled against.
 */
package net.renrelio.catalyst.mixin.leafculling;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.feature.impl.LeafCulling;
import net.renrelio.catalyst.feature.impl.LeafCullingMode;
import net.renrelio.catalyst.feature.impl.leafculling.CullableBlock;
import net.renrelio.catalyst.feature.impl.leafculling.LeafFaceCulling;
import net.renrelio.catalyst.util.culling.ShapeCuller;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LeavesBlock.class, priority = 1220)
public abstract class LeavesBlockCullingMixin extends Block implements CullableBlock, LeafFaceCulling {
    /**
     * This is the leaves distance property, read in SMART mode.
     */
    @Shadow @Final public static IntegerProperty DISTANCE;

    public LeavesBlockCullingMixin(final BlockBehaviour.Properties settings) {
        super(settings);
    }

    @Inject(method = "skipRendering", at = @At("HEAD"), cancellable = true)
    private void catalyst$onSkipRendering(final BlockState state, final BlockState neighborState, final Direction direction, CallbackInfoReturnable<Boolean> cir) {
        if (!FeatureRegistry.INSTANCE.isEnabled("leaf_culling")) {
            return;
        }
        LeafCullingMode mode = LeafCulling.currentMode();
        boolean opaqueLeavesSetting = ShapeCuller.areLeavesOpaque();
        boolean verticalMatch = (mode == LeafCullingMode.VERTICAL) && (direction.getAxis() == Direction.Axis.Y);
        // In these cases a face is hidden when the neighbour is any leaf-like block. In all other
        // cases the injection leaves LeavesBlock's own logic to run.
        if (mode == LeafCullingMode.FAST || opaqueLeavesSetting || verticalMatch) {
            // super reaches Block's skipRendering, bypassing the LeavesBlock override.
            boolean result = (neighborState.getBlock() instanceof LeafFaceCulling) || super.skipRendering(state, neighborState, direction);
            cir.setReturnValue(result);
        }
    }

    @Override
    public boolean catalyst$usesCustomShouldDrawFace(final BlockState state) {
        if (!FeatureRegistry.INSTANCE.isEnabled("leaf_culling")) {
            return false;
        }
        // Only SMART mode routes leaves through the custom draw-face path.
        return LeafCulling.currentMode() == LeafCullingMode.SMART;
    }

    @Override
    public Optional<Boolean> catalyst$customShouldDrawFace(
            final BlockGetter view, final BlockState thisState, final BlockState sideState, final BlockPos thisPos,
            final BlockPos sidePos, final Direction side
    ) {
        if ((LeafCulling.currentMode() == LeafCullingMode.SMART) && sideState.getBlock() instanceof LeavesBlock) {
            // hide faces against leaves whose distance is not 1 modulo 3
            if (sideState.getValue(DISTANCE) % 3 != 1) {
                return Optional.of(false);
            }
        }
        // An empty result makes no decision for this face.
        return Optional.empty();
    }

    @Override
    public boolean catalyst$cantCullAgainst(final BlockState state, final Direction side) {
        // This overrides BlockMixin's default of false for every leaves state and side.
        return true;
    }
}
