/*
 * Checks the section rebuild queues against a LevelRenderer subclass that records each
 * setSectionDirty call. The subclass fails the call unless AsyncMeshing or RenderBatch is
 * bypassing, so requests may reach the renderer only during a drain.
 */
package net.renrelio.catalyst.feature.impl

import net.minecraft.client.renderer.LevelRenderer
import net.minecraft.world.phys.Vec3
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SectionQueuesTest {
    /** Records the sections the renderer was asked to rebuild, and whether AsyncMeshing was bypassing. */
    private class Renderer : LevelRenderer() {
        val got = mutableListOf<List<Int>>()
        val important = mutableMapOf<List<Int>, Boolean>()
        override fun setSectionDirty(x: Int, y: Int, z: Int, important: Boolean) {
            assertTrue(AsyncMeshing.bypassing || RenderBatch.bypassing)
            got += listOf(x, y, z)
            this.important[listOf(x, y, z)] = important
        }
    }

    @Test
    fun `AsyncMeshing replays a bounded number per tick, nearest first, while bypassing`() {
        val renderer = Renderer()
        AsyncMeshing.updateCamera(Vec3(-40.0, 20.0, 0.0)) // section (-3, 1, 0)
        // Queues 100 sections along x, from 0 to -99, at the camera's y and z. Queuing (-3, 1, 0)
        // again as important merges into its existing entry and turns important on.
        for (x in 0 downTo -99) AsyncMeshing.queue(x, 1, 0, false)
        AsyncMeshing.queue(-3, 1, 0, true)

        AsyncMeshing.drainQueue(renderer)
        val first = renderer.got.size
        assertTrue(first in 1 until 100)
        assertEquals(listOf(-3, 1, 0), renderer.got[0])
        assertEquals(true, renderer.important[listOf(-3, 1, 0)])
        // Only x differs from the camera section, so distance is |x + 3|. The first section
        // replayed is the camera's own, at 0, and the list must never decrease.
        val dist = renderer.got.map { Math.abs(it[0] + 3) }
        assertEquals(dist.sorted(), dist)
        assertFalse(AsyncMeshing.bypassing)

        // Four drains in all cover 100 entries under any per-tick bound of at least 25. 100 calls
        // over 100 distinct sections shows each section was replayed exactly once.
        repeat(3) { AsyncMeshing.drainQueue(renderer) }
        assertEquals(100, renderer.got.toSet().size)
        assertEquals(100, renderer.got.size)
    }

    @Test
    fun `RenderBatch replays each queued section once`() {
        val renderer = Renderer()
        RenderBatch.queue(1, 2, 3, false)
        RenderBatch.queue(1, 2, 3, true)
        RenderBatch.queue(-1, -2, -3, false)

        RenderBatch.drain(renderer)
        RenderBatch.drain(renderer)

        assertEquals(setOf(listOf(1, 2, 3), listOf(-1, -2, -3)), renderer.got.toSet())
        assertEquals(2, renderer.got.size)
        assertEquals(true, renderer.important[listOf(1, 2, 3)])
        assertFalse(RenderBatch.bypassing)
    }

    @Test
    fun `MeshCache rebuilds a section once until a block in it is marked dirty`() {
        assertTrue(MeshCache.shouldRebuild(1, 2, -3))
        assertFalse(MeshCache.shouldRebuild(1, 2, -3))
        // Block (17, 40, -33) lies in section (1, 2, -3): 17 shr 4 = 1, 40 shr 4 = 2, and -33 shr
        // 4 = -3 because the shift rounds down.
        MeshCache.markDirtyBlock(17, 40, -33)
        assertTrue(MeshCache.shouldRebuild(1, 2, -3))
    }
}
