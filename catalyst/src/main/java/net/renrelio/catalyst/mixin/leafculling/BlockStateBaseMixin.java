/*
 * Extends every block state with culling data and per-face culling shapes. Per-state flags record
 * which faces have no quads and whether textures are translucent. Questions that depend on the
 * block type are forwarded to the block, passing this state, so per-block mixins decide them.
 * Culling shapes are built lazily on first request, reusing vanilla's per-face occlusion array
 * when the state occludes.
 */
package net.renrelio.catalyst.mixin.leafculling;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.renrelio.catalyst.feature.impl.leafculling.BakedModelOpacity;
import net.renrelio.catalyst.feature.impl.leafculling.CullableBlock;
import net.renrelio.catalyst.feature.impl.leafculling.CullableState;
import net.renrelio.catalyst.feature.impl.leafculling.FaceCullingShapeCache;
import net.renrelio.catalyst.util.culling.BitDirections;
import net.renrelio.catalyst.util.culling.CullingRuntime;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class BlockStateBaseMixin implements CullableState, FaceCullingShapeCache {
    @Shadow @Final private boolean canOcclude;
    @Shadow private VoxelShape[] occlusionShapesByFace;

    /**
     * This is a bit mask of faces without quads, indexed by Direction ordinal. The value -1 marks
     * it as not yet computed.
     */
    @Unique private byte catalyst$emptyFaces = -1;
    /**
     * It starts true, so a state whose model never stored a value is treated as translucent and is
     * not used to hide neighbours.
     */
    @Unique private boolean catalyst$hasTextureTranslucency = true;
    /**
     * Indexed by Direction ordinal and filled on the first call to the getter below.
     */
    @Unique private VoxelShape[] catalyst$cullingShapesByFace;

    @Shadow public abstract Block getBlock();

    @Shadow protected abstract BlockState asState();

    @Override
    public boolean catalyst$hasQuadsOnSide(final @Nullable Direction direction) {
        if (catalyst$emptyFaces == -1) {
            // The mask is cleared before the model reset, so the reset runs only on the first
            // query. If nothing stores a mask afterwards, every side reports quads.
            catalyst$emptyFaces = 0;
            // first query: let the model recompute its translucency data for this state
            ModelManager mm = CullingRuntime.getBakedModelManager();
            // Only non-occluding states are reset, and only once a model manager exists; opaque
            // states keep the mask at 0.
            if (!canOcclude && mm != null) {
                var model = mm.getBlockStateModelSet().get(asState());
                if (model instanceof BakedModelOpacity) {
                    ((BakedModelOpacity) model).catalyst$resetTranslucencyCache(asState());
                }
            }
        }
        if (direction == null) {
            // With every face empty, a null direction reports no quads.
            return catalyst$emptyFaces != BitDirections.ALL_DIRECTIONS;
        }
        // A set bit means the face is empty, so the bit test is inverted.
        return !BitDirections.get(catalyst$emptyFaces, direction.ordinal());
    }

    @Override
    public void catalyst$setHasQuadsOnSide(final byte value) {
        catalyst$emptyFaces = value;
    }

    @Override
    public boolean catalyst$hasTextureTranslucency(final @Nullable Direction direction) {
        // The direction is ignored, because one flag covers the whole state.
        return catalyst$hasTextureTranslucency;
    }

    @Override
    public void catalyst$setHasTextureTranslucency(final boolean value) {
        catalyst$hasTextureTranslucency = value;
    }

    @Override
    public boolean catalyst$usesCustomShouldDrawFace() {
        // These forwarders cast the block to CullableBlock, which holds because BlockMixin applies
        // to every Block.
        return ((CullableBlock) getBlock()).catalyst$usesCustomShouldDrawFace(asState());
    }

    @Override
    public Optional<Boolean> catalyst$customShouldDrawFace(
            final BlockGetter view, final BlockState sideState, final BlockPos thisPos, final BlockPos sidePos,
            final Direction side
    ) {
        return ((CullableBlock) getBlock()).catalyst$customShouldDrawFace(
                view, asState(), sideState, thisPos, sidePos, side
        );
    }

    @Override
    public boolean catalyst$shouldAttemptToCull(final Direction side, final BlockGetter level, final BlockPos pos) {
        return ((CullableBlock) getBlock()).catalyst$shouldAttemptToCull(asState(), side, level, pos);
    }

    @Override
    public boolean catalyst$shouldAttemptToCullAgainst(
            final @Nullable Direction side,
            final BlockGetter level,
            final BlockPos pos
    ) {
        return ((CullableBlock) getBlock()).catalyst$shouldAttemptToCullAgainst(asState(), side, level, pos);
    }

    @Override
    public boolean catalyst$cantCullAgainst(final @Nullable Direction side) {
        return ((CullableBlock) getBlock()).catalyst$cantCullAgainst(asState(), side);
    }

    @Override
    public boolean catalyst$canCull() {
        // The flag lives on the block, so all states of one block share it.
        return ((CullableBlock) getBlock()).catalyst$canCull();
    }

    @Override
    public VoxelShape catalyst$getFaceCullingShape(Direction face) {
        if (catalyst$cullingShapesByFace == null) {
            catalyst$initCustomCullingShape();
        }
        return catalyst$cullingShapesByFace[face.ordinal()];
    }

    @Override
    public void catalyst$initCustomCullingShape() {
        // When the state occludes, vanilla's array is used as is rather than copied, so both refer
        // to the same shapes.
        if (canOcclude && occlusionShapesByFace != null) {
            catalyst$cullingShapesByFace = occlusionShapesByFace;
            return;
        }
        VoxelShape voxelShape = getBlock().getOcclusionShape(asState());
        catalyst$cullingShapesByFace = new VoxelShape[6];
        // The identity comparison is a cheap shortcut before the isEmpty test.
        if (voxelShape == Shapes.empty() || voxelShape.isEmpty()) {
            Arrays.fill(catalyst$cullingShapesByFace, Shapes.empty());
        } else if (Block.isShapeFullBlock(voxelShape)) {
            Arrays.fill(catalyst$cullingShapesByFace, Shapes.block());
        } else {
            // For a partial shape, each face gets the shape's face projection, stored at that
            // direction's ordinal, as the getter reads it.
            for (Direction d : Direction.values()) {
                catalyst$cullingShapesByFace[d.ordinal()] = voxelShape.getFaceShape(d);
            }
        }
    }
}
