package net.renrelio.catalyst.gui.screens

import com.google.gson.JsonParser
import java.nio.file.Files
import net.fabricmc.loader.impl.launch.Launcher
import net.minecraft.client.Minecraft
import net.renrelio.catalyst.config.CatalystConfig
import net.renrelio.catalyst.feature.Feature
import net.renrelio.catalyst.feature.IntSetting
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/** Drives the screen as the launcher opens it: clicks, keys and typing through the GLFW stand-in. */
class ConfigScreenTest {
    object Probe : Feature {
        override val id = "probe"
        override val page = "performance"
        override val group = "rendering"
        val calls = mutableListOf<String>()
        override fun init() {}
        override fun onEnable() { calls += "enable" }
        override fun onDisable() { calls += "disable" }
        override fun createOptions() = listOf(IntSetting(id, "level", 50, 0, 100, 10).toOption())
    }

    companion object {
        val dir = Files.createTempDirectory("catalyst-screen")!!

        @JvmStatic @BeforeAll
        fun register() {
            System.setProperty("fabric.gameDir", dir.toString())
            Probe.register()
        }
    }

    @BeforeEach
    fun open() {
        Minecraft.getInstance().setScreen(null)
        Launcher.open()
    }

    private fun at(text: String) = Launcher.lastFrame().first { it.text() == text }
    private fun shown(text: String) = Launcher.lastFrame().any { it.text() == text }
    private fun click(text: String) = at(text).let { Launcher.act("click ${it.x() + 1} ${it.y() + 1}") }
    private fun file(name: String) = dir.resolve("config/catalyst/$name").toFile()
    private fun json(name: String) = JsonParser.parseString(file(name).readText()).asJsonObject

    @Test
    fun `toggling a feature and applying saves its state and runs onDisable, then onEnable`() {
        click("Performance")
        click("catalyst.feature.probe.name")
        click("Apply")
        assertFalse(json("catalyst_features.json")["probe"].asBoolean)
        click("catalyst.feature.probe.name")
        Launcher.act("key ctrl+S")
        assertTrue(json("catalyst_features.json")["probe"].asBoolean)
        assertEquals(listOf("disable", "enable"), Probe.calls)
    }

    @Test
    fun `a slider's new value is saved to catalyst_values json`() {
        Launcher.act("key ctrl+F")
        Launcher.act("type level")
        // The value text sits 8 px left of the 100 px track, after an 8 px gap: click the track's right end.
        val value = at("50")
        Launcher.act("click ${value.x() + 12 + 8 + 100} ${value.y()}")
        click("Apply")
        assertEquals(100, json("catalyst_values.json")["probe.level"].asInt)
    }

    @Test
    fun `a search narrows the list to the matching options`() {
        assertTrue(shown("Debug Mode"))
        click("Search options... (Ctrl+F)")
        Launcher.act("type fea")
        assertTrue(shown("catalyst.feature.probe.name"))
        assertFalse(shown("Debug Mode"))
    }

    @Test
    fun `Done with an unsaved edit asks first, and Discard leaves the files as they were`() {
        val names = listOf("catalyst.json", "catalyst_features.json", "catalyst_values.json")
        val before = names.map { file(it).takeIf { f -> f.exists() }?.readText() }
        click("Enable Catalyst")
        click("Done")
        assertTrue(shown("Unsaved changes"))
        click("Discard")
        assertNull(Minecraft.getInstance().screen)
        assertEquals(before, names.map { file(it).takeIf { f -> f.exists() }?.readText() })
    }

    @Test
    fun `an Appearance toggle is saved to catalyst json`() {
        val before = CatalystConfig.showBtnTitle
        // The settings gear sits 6 px right of the "Catalyst" title (8 chars of 6 px).
        val title = at("Catalyst")
        Launcher.act("click ${title.x() + 48 + 6 + 2} ${title.y()}")
        click("Title Screen Button")
        click("Apply")
        assertEquals(!before, json("catalyst.json")["showBtnTitle"].asBoolean)
    }
}
