package net.renrelio.catalyst

import java.nio.file.Files
import net.renrelio.catalyst.config.ConfigStore
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CatalystPreLaunchTest {
    @Test
    fun `pre-launch sets the chunk pool's thread count property from the saved state`() {
        System.setProperty("fabric.gameDir", Files.createTempDirectory("game").toString())
        ConfigStore.saveJson("catalyst_features.json", mapOf("chunk_pipeline.chunk_pool" to true))
        ConfigStore.saveJson("catalyst_values.json", mapOf("chunk_pool.thread_count" to 6))

        CatalystPreLaunch().onPreLaunch()

        assertEquals("6", System.getProperty("max.bg.threads"))
    }
}
