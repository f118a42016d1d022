/*
 * Lets mangrove roots take part in leaf culling when both the feature and the mangrove-roots
 * option are on. FAST mode and the opaque-leaves setting hide faces against leaf-like neighbours
 * through skipRendering. Other modes use the custom draw-face hook, which in VERTICAL mode hides
 * up and down faces against leaf-like neighbours.
 */
package net.renrelio.catalyst.mixin.leafculling;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.MangroveRootsBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.feature.impl.LeafCulling;
import net.renrelio.catalyst.feature.impl.LeafCullingMode;
import net.renrelio.catalyst.feature.impl.leafculling.CullableBlock;
import net.renrelio.catalyst.feature.impl.leafculling.LeafFaceCulling;
import net.renrelio.catalyst.util.culling.ShapeCuller;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MangroveRootsBlock.class, priority = 1220)
public abstract class MangroveRootsBlockCullingMixin extends Block implements CullableBlock, LeafFaceCulling {

    public MangroveRootsBlockCullingMixin(final BlockBehaviour.Properties settings) {
        super(settings);
    }

    @Inject(method = "skipRendering", at = @At("HEAD"), cancellable = true)
    private void catalyst$onSkipRendering(final BlockState state, final BlockState neighborState, final Direction direction, CallbackInfoReturnable<Boolean> cir) {
        if (!FeatureRegistry.INSTANCE.isEnabled("leaf_culling")) {
            return;
        }
        // This is a separate toggle, so roots can stay vanilla while leaves are culled.
        if (!LeafCulling.isMangroveRootsIncluded()) {
            return;
        }
        var mode = LeafCulling.currentMode();
        // Unlike the leaves mixin, VERTICAL mode is not handled here but through the custom
        // draw-face hook.
        if (mode == LeafCullingMode.FAST || ShapeCuller.areLeavesOpaque()) {
            boolean result = (neighborState.getBlock() instanceof LeafFaceCulling) || super.skipRendering(state, neighborState, direction);
            cir.setReturnValue(result);
        }
    }

    @Override
    public boolean catalyst$usesCustomShouldDrawFace(final BlockState state) {
        if (!FeatureRegistry.INSTANCE.isEnabled("leaf_culling")) {
            return false;
        }
        if (!LeafCulling.isMangroveRootsIncluded()) {
            return false;
        }
        // Any mode other than FAST uses the custom path, including SMART, where the hook below
        // always returns empty.
        return LeafCulling.currentMode() != LeafCullingMode.FAST;
    }

    @Override
    public Optional<Boolean> catalyst$customShouldDrawFace(
            final BlockGetter view, final BlockState thisState, final BlockState sideState, final BlockPos thisPos,
            final BlockPos sidePos, final Direction side
    ) {
        var mode = LeafCulling.currentMode();
        // Only VERTICAL mode adds a rule here; every other case returns empty and leaves the face
        // undecided.
        if (mode == LeafCullingMode.VERTICAL && side.getAxis() == Direction.Axis.Y && sideState.getBlock() instanceof LeafFaceCulling) {
            return Optional.of(false);
        }
        return Optional.empty();
    }
}
