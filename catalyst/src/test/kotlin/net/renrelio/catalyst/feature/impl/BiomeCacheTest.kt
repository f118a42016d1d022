/*
 * Checks that BiomeCache colours are keyed per section but invalidated per chunk column, and that
 * entries expire after the configured TTL in client ticks.
 */
package net.renrelio.catalyst.feature.impl

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.minecraft.client.Minecraft
import net.renrelio.catalyst.feature.FeatureRegistry
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class BiomeCacheTest {
    @Test
    fun `cached colour is returned until its TTL passes or its chunk is invalidated`() {
        FeatureRegistry.setEnabled("biome_cache", true)
        BiomeCache.init()
        // here and above share chunk column (2, -3), at y 0 and y 5. nextZ and nextX are the
        // columns one step away along z and along x.
        val here = BiomeCache.packSectionKey(2, 0, -3)
        val above = BiomeCache.packSectionKey(2, 5, -3)
        val nextZ = BiomeCache.packSectionKey(2, 0, -4)
        val nextX = BiomeCache.packSectionKey(3, 0, -3)
        for (k in listOf(here, above, nextZ, nextX)) BiomeCache.putGrass(k, 0x55AA00)

        assertEquals(0x55AA00, BiomeCache.getGrass(here))
        BiomeCache.invalidateChunk(2, -3)
        assertNull(BiomeCache.getGrass(here))
        assertNull(BiomeCache.getGrass(above))
        assertEquals(0x55AA00, BiomeCache.getGrass(nextZ))
        assertEquals(0x55AA00, BiomeCache.getGrass(nextX))

        // One tick more than ttl is fired, so an entry stored before the loop is past its TTL when
        // it is read.
        repeat(BiomeCache.ttl.value + 1) { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(Minecraft.getInstance()) }
        assertNull(BiomeCache.getGrass(nextZ))
    }
}
