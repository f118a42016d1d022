/*
 * Declares culling hooks that take a block state, side, level and position. Every method has a
 * default, so an implementer overrides only the methods it needs.
 */
package net.renrelio.catalyst.feature.impl.leafculling

import java.util.Optional

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.block.state.BlockState

interface CullableBlock {
    /**
     * Defaults to false, and the setter below ignores its argument, so the flag stays false unless
     * both methods are overridden.
     */
    fun `catalyst$canCull`(): Boolean = false

    fun `catalyst$setCanCull`(canCull: Boolean) {}

    /**
     * Side is nullable here and in the two hooks below, but not in the face-drawing hook.
     */
    fun `catalyst$cantCullAgainst`(state: BlockState, side: Direction?): Boolean = false

    fun `catalyst$shouldAttemptToCull`(state: BlockState, side: Direction?, level: BlockGetter, pos: BlockPos): Boolean = false

    fun `catalyst$shouldAttemptToCullAgainst`(state: BlockState, side: Direction?, level: BlockGetter, pos: BlockPos): Boolean = false

    fun `catalyst$usesCustomShouldDrawFace`(state: BlockState): Boolean = false

    /**
     * Defaults to an empty Optional rather than to true or false.
     */
    fun `catalyst$customShouldDrawFace`(view: BlockGetter, thisState: BlockState, sideState: BlockState, thisPos: BlockPos, sidePos: BlockPos, side: Direction): Optional<Boolean> = Optional.empty()
}
