package net.renrelio.catalyst

import java.net.URLClassLoader
import java.nio.file.Files
import java.nio.file.Path
import net.fabricmc.loader.api.FabricLoader
import net.renrelio.catalyst.compat.CompatRegistry
import net.renrelio.catalyst.compat.modules.VulkanModCompat
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.util.RenderBackend
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Pre-launch as the launcher runs it, over a legacy (V0) config. */
class PreLaunchTest {
    private val config = gameDir()

    @Test
    fun preLaunchMigratesLegacyConfigAndLoadsFeatureStates() {
        Files.createDirectories(config)
        Files.writeString(config.resolve("catalyst.json"), """{"enabled": true}""")
        Files.writeString(config.resolve("catalyst_features.json"), """{"fast_random": true}""")

        CatalystPreLaunch().onPreLaunch()

        assertFalse(Files.exists(config.resolve("catalyst.json")))
        val dir = config.resolve("catalyst")
        assertTrue(Files.readString(dir.resolve("catalyst.json")).contains("\"schemaVersion\": 2"))
        assertTrue(Files.readString(dir.resolve("schema.json")).contains("\"version\": 2"))
        assertTrue(FeatureRegistry.isEnabled("fast_random"))
    }
}

/** Init with and without VulkanMod on the class path. */
class VulkanInitTest {
    private val config = gameDir()

    @Test
    fun vulkanModCompatStartsOnlyWhenVulkanModIsLoaded() {
        CompatRegistry.discoverAndInit()
        assertTrue(CompatRegistry.getModules().isEmpty())
        assertFalse(RenderBackend.isDetected)

        val vulkanMod = Files.createTempDirectory("vulkanmod")
        Files.writeString(vulkanMod.resolve("fabric.mod.json"), """{"id": "vulkanmod", "version": "0.5.0"}""")
        val thread = Thread.currentThread()
        thread.contextClassLoader = URLClassLoader(arrayOf(vulkanMod.toUri().toURL()), thread.contextClassLoader)
        assertTrue(FabricLoader.getInstance().isModLoaded("vulkanmod"))

        Catalyst().onInitialize()

        assertEquals(listOf("VulkanModCompat"), CompatRegistry.getModules().map { it.name })
        assertTrue(VulkanModCompat.isVulkanRenderer())
        assertTrue(RenderBackend.isDetected)
        assertTrue(RenderBackend.isVulkan)
    }
}

/** Init with the mod disabled in catalyst.json. */
class DisabledInitTest {
    private val config = gameDir()

    @Test
    fun disabledInConfigRegistersNothing() {
        Files.createDirectories(config.resolve("catalyst"))
        Files.writeString(config.resolve("catalyst/catalyst.json"), """{"enabled": false}""")

        Catalyst().onInitialize()

        assertTrue(FeatureRegistry.getAll().isEmpty())
        assertTrue(CompatRegistry.getModules().isEmpty())
    }
}

/** A fresh game directory for this test class's JVM; returns its config folder. */
internal fun gameDir(): Path = Files.createTempDirectory("game").also {
    System.setProperty("fabric.gameDir", it.toString())
}.resolve("config")
