/*
 * Checks the sign and beacon range tests just inside and just outside their default limits.
 */
package net.renrelio.catalyst.util

import net.minecraft.client.Minecraft
import net.minecraft.client.player.LocalPlayer
import net.minecraft.core.BlockPos
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RenderCullUtilTest {
    @Test
    fun `signs and beacons are kept up to their distance, measured from the block centre`() {
        // Defaults: signs 5 blocks (3D), beacons 256 blocks (horizontal)
        assertTrue(RenderCullUtil.isSignWithinRange(BlockPos(0, -1, 0), 0.5, -0.5, 5.5))
        // The block centre is (0.5, -0.5, 0.5), so z 5.5 is exactly 5 away and kept, while z 5.6
        // is 5.1 away and dropped.
        assertFalse(RenderCullUtil.isSignWithinRange(BlockPos(0, -1, 0), 0.5, -0.5, 5.6))
        // Before a player is set, even this far beacon is kept.
        assertTrue(RenderCullUtil.isBeaconWithinRange(1000.0, 0.0))
        Minecraft.getInstance().player = LocalPlayer()
        assertTrue(RenderCullUtil.isBeaconWithinRange(-0.5, 255.5))
        // For these coordinates the cutoff falls between 255.5 and 256.0.
        assertFalse(RenderCullUtil.isBeaconWithinRange(-0.5, 256.0))
    }
}
