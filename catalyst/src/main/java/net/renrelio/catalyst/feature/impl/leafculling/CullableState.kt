/*
 * Declares culling queries that take no block state of their own. Five of these methods have no
 * default, so every implementer must supply them.
 */
package net.renrelio.catalyst.feature.impl.leafculling

import java.util.Optional

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.block.state.BlockState

interface CullableState {
    /**
     * Defaults to true for every direction, null included, and its setter ignores its argument, so
     * translucency is reported until both are overridden.
     */
    fun `catalyst$hasTextureTranslucency`(direction: Direction?): Boolean = true

    fun `catalyst$setHasTextureTranslucency`(value: Boolean) {}

    fun `catalyst$hasQuadsOnSide`(direction: Direction?): Boolean = true

    /**
     * Takes a Byte, unlike the Boolean setter above, and the default ignores it.
     */
    fun `catalyst$setHasQuadsOnSide`(value: Byte) {}

    fun `catalyst$usesCustomShouldDrawFace`(): Boolean

    fun `catalyst$customShouldDrawFace`(view: BlockGetter, sideState: BlockState, thisPos: BlockPos, sidePos: BlockPos, side: Direction): Optional<Boolean>

    /**
     * Side is non-null here but nullable in the two queries below.
     */
    fun `catalyst$shouldAttemptToCull`(side: Direction, level: BlockGetter, pos: BlockPos): Boolean

    fun `catalyst$shouldAttemptToCullAgainst`(side: Direction?, level: BlockGetter, pos: BlockPos): Boolean

    fun `catalyst$cantCullAgainst`(side: Direction?): Boolean

    fun `catalyst$canCull`(): Boolean = false
}
