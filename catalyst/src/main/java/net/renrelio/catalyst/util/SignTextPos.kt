package net.renrelio.catalyst.util

import net.minecraft.core.BlockPos

/**
 * Accessor interface holding the position of the sign a text belongs to.
 */
interface SignTextPos {
    /**
     * Only the getter is nullable; setSignPos cannot clear the position.
     */
    fun getSignPos(): BlockPos?
    fun setSignPos(pos: BlockPos)
}
