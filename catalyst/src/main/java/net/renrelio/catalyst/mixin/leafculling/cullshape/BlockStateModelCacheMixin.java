package net.renrelio.catalyst.mixin.leafculling.cullshape;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.block.dispatch.SingleVariant;
import net.minecraft.client.renderer.block.dispatch.WeightedVariants;
import net.minecraft.client.renderer.block.dispatch.multipart.MultiPartModel;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.renrelio.catalyst.feature.impl.leafculling.BakedModelOpacity;
import net.renrelio.catalyst.feature.impl.leafculling.CullableState;
import net.renrelio.catalyst.util.culling.BitDirections;
import net.renrelio.catalyst.util.culling.CullingRandom;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Implements {@link BakedModelOpacity#catalyst$resetTranslucencyCache} for the concrete
 * {@link BlockStateModel} implementations {@link SingleVariant}, {@link WeightedVariants}
 * and {@link MultiPartModel}.
 *
 * <p>The model's parts are collected and, for every direction, a bit is set when none of
 * the parts has quads on that face. The resulting mask is stored on the given state.
 */
@Mixin({SingleVariant.class, WeightedVariants.class, MultiPartModel.class})
public abstract class BlockStateModelCacheMixin implements BakedModelOpacity {

    @Override
    public void catalyst$resetTranslucencyCache(BlockState state) {
        // The double cast through Object is needed because this mixin class is not statically a
        // BlockStateModel, though at runtime it is merged into one.
        BlockStateModel self = (BlockStateModel) (Object) this;

        List<BlockStateModelPart> parts = new ArrayList<>(4);
        // Parts are gathered with a per-thread random, so weighted models contribute only the
        // parts that random selects.
        self.collectParts(CullingRandom.THREAD_LOCAL, parts);

        // One bit per Direction ordinal. All six directions fit in a byte.
        byte emptyFaces = 0;
        for (Direction face : Direction.values()) {
            boolean empty = true;
            for (BlockStateModelPart part : parts) {
                // If no parts were collected, this check never runs, so every face is marked
                // empty.
                if (!part.getQuads(face).isEmpty()) {
                    empty = false;
                    break;
                }
            }
            if (empty) {
                emptyFaces = BitDirections.set(emptyFaces, face.ordinal());
            }
        }

        // CullableState is mixed into BlockState, so the cast holds at runtime.
        CullableState cullable = (CullableState) state;
        cullable.catalyst$setHasQuadsOnSide(emptyFaces);
    }
}
