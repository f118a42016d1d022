/*
 * Declares a per-face VoxelShape lookup and an initialiser, and neither has a default.
 */
package net.renrelio.catalyst.feature.impl.leafculling

import net.minecraft.core.Direction
import net.minecraft.world.phys.shapes.VoxelShape

interface FaceCullingShapeCache {
    fun `catalyst$getFaceCullingShape`(face: Direction): VoxelShape

    fun `catalyst$initCustomCullingShape`()
}
