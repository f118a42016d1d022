/*
 * Decides whether a block face toward a neighbor should be drawn, returning true to draw it.
 * shouldDrawSideCulling tries the vanilla skip check first, then the block's own custom answer,
 * then the neighbor's cullability and occlusion. After that it falls to shapePairDrawFace, which
 * compares the two face culling shapes. Both states are cast to CullableState and
 * FaceCullingShapeCache, so every BlockState passed in must implement both.
 */
package net.renrelio.catalyst.util.culling

import kotlin.jvm.JvmStatic

import net.minecraft.client.Minecraft
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.RenderShape
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.shapes.BooleanOp
import net.minecraft.world.phys.shapes.Shapes
import net.renrelio.catalyst.feature.impl.leafculling.CullableState
import net.renrelio.catalyst.feature.impl.leafculling.FaceCullingShapeCache

object ShapeCuller {
    @JvmStatic
    fun areLeavesOpaque(): Boolean {
        // Leaves count as opaque exactly when the cutout leaves option is off.
        return !Minecraft.getInstance().options.cutoutLeaves().get()
    }

    @JvmStatic
    fun shouldDrawSideCulling(
        thisState: BlockState,
        sideState: BlockState,
        world: BlockGetter,
        thisPos: BlockPos,
        side: Direction,
        sidePos: BlockPos,
    ): Boolean {
        // A face skipped by this check is never drawn.
        if (thisState.skipRendering(sideState, side)) {
            return false
        }

        val thisCulling = thisState as CullableState
        // An empty Optional from the custom check falls through to the generic rules below.
        if (thisCulling.`catalyst$usesCustomShouldDrawFace`()) {
            val result = thisCulling.`catalyst$customShouldDrawFace`(world, sideState, thisPos, sidePos, side)
            if (result.isPresent) {
                return result.get()
            }
        }

        val sideCulling = sideState as CullableState
        // A neighbor that cannot cull never hides this face.
        if (!sideCulling.`catalyst$canCull`()) {
            return true
        } else if (!sideState.canOcclude()) {
            // For a non-occluding neighbor, culling needs a visible neighbor and consent from both
            // blocks, each checked on its own facing side; otherwise the face is drawn.
            if (sideState.renderShape != RenderShape.INVISIBLE &&
                thisCulling.`catalyst$shouldAttemptToCull`(side, world, thisPos)
            ) {
                val opp = side.opposite
                if (sideCulling.`catalyst$shouldAttemptToCull`(opp, world, sidePos) &&
                    sideCulling.`catalyst$shouldAttemptToCullAgainst`(null, world, sidePos)
                ) {
                    return shapePairDrawFace(thisState, sideState, side)
                }
            }

            return true
        } else {
            // An occluding neighbor goes straight to the shape comparison.
            return shapePairDrawFace(thisState, sideState, side)
        }
    }

    private fun shapePairDrawFace(
        thisState: BlockState,
        sideState: BlockState,
        side: Direction,
    ): Boolean {
        val sideCulling = sideState as CullableState
        // A neighbor that cannot be culled against on this side leaves the face drawn.
        if (sideCulling.`catalyst$cantCullAgainst`(side)) {
            return true
        } else {
            val opp = side.opposite
            val sideFaceShape = (sideState as FaceCullingShapeCache).`catalyst$getFaceCullingShape`(opp)
            // A neighbor face equal to the full block shape covers anything, so this face is
            // hidden.
            if (sideFaceShape == Shapes.block()) {
                return false
            }
            val thisFaceShape = (thisState as FaceCullingShapeCache).`catalyst$getFaceCullingShape`(side)
            // With nothing to cover or nothing covering, the face is drawn.
            if (thisFaceShape == Shapes.empty() || sideFaceShape == Shapes.empty()) {
                return true
            }

            val sidePairKey = Block.ShapePairKey(thisFaceShape, sideFaceShape)
            // This is Block.OCCLUSION_CACHE, the same per-thread cache and key type that vanilla
            // face culling uses.
            val occlusionCache = Block.OCCLUSION_CACHE.get()
            val lastResult = occlusionCache.getAndMoveToFirst(sidePairKey)
            // Any value other than 127 is a cached result (1 draw, 0 hide); 127 sends control to
            // compute it.
            if (lastResult.toInt() != 127) {
                return lastResult.toInt() != 0
            } else {
                // ONLY_FIRST is true when some part of this face shape lies outside the neighbor's
                // face shape.
                val result = Shapes.joinIsNotEmpty(thisFaceShape, sideFaceShape, BooleanOp.ONLY_FIRST)
                // Caps the cache at 256 entries by dropping the last, least recently
                // moved-to-first, entry.
                if (occlusionCache.size == 256) {
                    occlusionCache.removeLastByte()
                }

                occlusionCache.putAndMoveToFirst(sidePairKey, (if (result) 1 else 0).toByte())
                return result
            }
        }
    }
}
