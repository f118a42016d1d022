/*
 * Checks that CompatRegistry starts VulkanModCompat only once FabricLoader sees a mod with id
 * vulkanmod. Discovery without that mod registers nothing and leaves RenderBackend undetected.
 * After a directory holding that mod's fabric.mod.json joins the context class loader,
 * onInitialize registers exactly VulkanModCompat and switches RenderBackend to Vulkan.
 */
package net.renrelio.catalyst

import java.net.URLClassLoader
import java.nio.file.Files
import net.fabricmc.loader.api.FabricLoader
import net.renrelio.catalyst.compat.CompatRegistry
import net.renrelio.catalyst.compat.modules.VulkanModCompat
import net.renrelio.catalyst.util.RenderBackend
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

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
        // The new loader delegates to the previous context loader, so classes already visible stay
        // visible. It is not reset when the test ends.
        thread.contextClassLoader = URLClassLoader(arrayOf(vulkanMod.toUri().toURL()), thread.contextClassLoader)
        assertTrue(FabricLoader.getInstance().isModLoaded("vulkanmod"))

        Catalyst().onInitialize()

        assertEquals(listOf("VulkanModCompat"), CompatRegistry.getModules().map { it.name })
        assertTrue(VulkanModCompat.isVulkanRenderer())
        assertTrue(RenderBackend.isDetected)
        assertTrue(RenderBackend.isVulkan)
    }
}
