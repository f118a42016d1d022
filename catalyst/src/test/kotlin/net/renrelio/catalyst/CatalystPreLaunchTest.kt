/*
 * Runs CatalystPreLaunch.onPreLaunch against a temporary game directory and checks what it leaves
 * on disk, in FeatureRegistry and in the max.bg.threads property. Both tests share one config
 * folder, made once by the companion object. MethodOrderer.MethodName runs the tests by name, and
 * "pre-launch migrates" sorts before "pre-launch sets", so the migration test sees only the legacy
 * files it writes.
 */
package net.renrelio.catalyst

import java.nio.file.Files
import java.nio.file.Path
import net.renrelio.catalyst.config.ConfigStore
import net.renrelio.catalyst.feature.FeatureRegistry
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder

/** Pre-launch as the launcher runs it; the config folder is fixed per JVM, so the migration runs first. */
@TestMethodOrder(MethodOrderer.MethodName::class)
class CatalystPreLaunchTest {
    companion object {
        val config = gameDir()
    }

    @Test
    fun `pre-launch migrates a legacy (V0) config and loads the feature states`() {
        Files.createDirectories(config)
        // Both files sit directly in the config folder, the legacy layout that the migration moves
        // into config/catalyst.
        Files.writeString(config.resolve("catalyst.json"), """{"enabled": true}""")
        Files.writeString(config.resolve("catalyst_features.json"), """{"fast_random": true}""")

        CatalystPreLaunch().onPreLaunch()

        assertFalse(Files.exists(config.resolve("catalyst.json")))
        val dir = config.resolve("catalyst")
        assertTrue(Files.readString(dir.resolve("catalyst.json")).contains("\"schemaVersion\": 2"))
        assertTrue(Files.readString(dir.resolve("schema.json")).contains("\"version\": 2"))
        assertTrue(FeatureRegistry.isEnabled("fast_random"))
    }

    @Test
    fun `pre-launch sets the chunk pool's thread count property only while chunk_pipeline is on too`() {
        // The value 6 is stored before either run. The property is cleared so that a value left by
        // an earlier run cannot pass the check.
        ConfigStore.saveJson("catalyst_values.json", mapOf("chunk_pool.thread_count" to 6))
        System.clearProperty("max.bg.threads")
        ConfigStore.saveJson("catalyst_features.json", mapOf("chunk_pipeline" to false, "chunk_pipeline.chunk_pool" to true))
        CatalystPreLaunch().onPreLaunch()
        // The parent chunk_pipeline is off here, so the property stays unset even though
        // chunk_pool itself is on.
        assertNull(System.getProperty("max.bg.threads"))

        ConfigStore.saveJson("catalyst_features.json", mapOf("chunk_pipeline" to true, "chunk_pipeline.chunk_pool" to true))
        CatalystPreLaunch().onPreLaunch()
        assertEquals("6", System.getProperty("max.bg.threads"))
    }
}

/** A fresh game directory for this JVM; returns its config folder. */
internal fun gameDir(): Path = Files.createTempDirectory("game").also {
    // Points fabric.gameDir at a new temporary directory. The returned config folder is not
    // created here, which is why callers create it themselves.
    System.setProperty("fabric.gameDir", it.toString())
}.resolve("config")
