package net.renrelio.catalyst.util

import net.minecraft.client.Minecraft
import net.minecraft.core.BlockPos
import net.renrelio.catalyst.feature.impl.RenderCull

/**
 * Shared distance-check utilities for RenderCull.
 *
 * All functions return true when the block should remain visible (within range).
 */
object RenderCullUtil {

    /**
     * Returns true if the beacon at block (bx, bz) is within render distance of the player,
     * or if there is no player.
     * Uses only horizontal (X/Z) distance.
     */
    fun isBeaconWithinRange(bx: Double, bz: Double): Boolean {
        val player = Minecraft.getInstance().player ?: return true
        // Adds 0.5 so distance is measured from the block centre, not its corner.
        val dx = bx + 0.5 - player.x
        val dz = bz + 0.5 - player.z
        // Compares squared distances to avoid a square root; beaconDistSq must already be squared,
        // e.g. 64 blocks means 4096.
        return dx * dx + dz * dz <= RenderCull.beaconDistSq
    }

    /**
     * Returns true if the sign at [pos] is within render distance of the point (px, py, pz).
     * Uses full 3D distance.
     */
    fun isSignWithinRange(pos: BlockPos, px: Double, py: Double, pz: Double): Boolean {
        // Block coordinates are offset by 0.5 to use the sign's centre on all three axes.
        val dx = pos.x + 0.5 - px
        val dy = pos.y + 0.5 - py
        val dz = pos.z + 0.5 - pz
        // Points exactly on the limit count as within range.
        return dx * dx + dy * dy + dz * dz <= RenderCull.signDistSq
    }
}
