/*
 * Runs Catalyst.onInitialize and checks FeatureRegistry: top-level features sit under their plain
 * ids, and SubOf features under "parent.child" ids. It also checks the number of sub-features per
 * parent, and that threading features exist only under async_threading. It then fires
 * CLIENT_STOPPING and checks that the AsyncEntityTick pool set up during init is gone.
 */
package net.renrelio.catalyst

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents
import net.minecraft.client.Minecraft
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.feature.impl.AsyncMeshing
import net.renrelio.catalyst.feature.impl.chunk.ChunkQueueOpt
import net.renrelio.catalyst.feature.impl.rendermemory.PosePool
import net.renrelio.catalyst.feature.impl.threading.AsyncEntityTick
import net.renrelio.catalyst.feature.impl.threading.AsyncSound
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CatalystTest {
    @Test
    fun `onInitialize registers features and sub-features, initialises them, and stopping disables them`() {
        Catalyst().onInitialize()

        assertSame(AsyncMeshing, FeatureRegistry.get("async_meshing"))
        assertSame(ChunkQueueOpt, FeatureRegistry.get("chunk_pipeline.chunk_queue_opt"))
        assertSame(PosePool, FeatureRegistry.get("render_memory.pose_pool"))
        assertTrue(FeatureRegistry.isEnabled("render_memory.pose_pool"))
        // These counts are exact, so adding or removing a sub-feature of render_memory or
        // chunk_pipeline means updating them.
        assertEquals(3, FeatureRegistry.getSubFeatures("render_memory").size)
        assertEquals(4, FeatureRegistry.getSubFeatures("chunk_pipeline").size)
        // threading/* only under AsyncThreading, never at top level
        assertSame(AsyncSound, FeatureRegistry.get("async_threading.async_sound"))
        assertNull(FeatureRegistry.get("async_sound"))
        assertNotNull(AsyncEntityTick.getPool())

        // The invoker calls each listener registered for the event, including any added by
        // onInitialize.
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(Minecraft.getInstance())
        assertNull(AsyncEntityTick.getPool())
    }
}
