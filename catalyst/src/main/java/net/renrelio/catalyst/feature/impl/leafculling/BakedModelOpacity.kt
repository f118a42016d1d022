/*
 * Declares one hook that takes a block state; its default does nothing.
 */
package net.renrelio.catalyst.feature.impl.leafculling

import net.minecraft.world.level.block.state.BlockState

interface BakedModelOpacity {
    fun `catalyst$resetTranslucencyCache`(state: BlockState) {}
}
