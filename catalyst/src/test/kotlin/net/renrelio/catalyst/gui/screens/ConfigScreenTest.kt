/*
 * Drives ConfigScreen through Launcher, where each action is a text command such as click, key or
 * type. Launcher.lastFrame returns the text drawn in the latest frame with its position, so
 * controls are found by their label. Probe and LeafCulling are registered once before all tests,
 * and the saved config/catalyst files are read back as JSON. Each test begins with no screen and a
 * newly opened config screen. A few tests build parts directly: the Sodium entry point, the title
 * screen button, a Modal and OptionListWalker.
 */
package net.renrelio.catalyst.gui.screens

import com.google.gson.JsonParser
import java.nio.file.Files
import java.util.function.Consumer
import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder
import net.caffeinemc.mods.sodium.api.config.structure.ExternalPageBuilder
import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder
import net.fabricmc.loader.api.FabricLoader
import net.fabricmc.loader.impl.launch.Launcher
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.gui.screens.TitleScreen
import net.minecraft.network.chat.Component
import net.minecraft.resources.Identifier
import net.renrelio.catalyst.config.CatalystConfig
import net.renrelio.catalyst.feature.Feature
import net.renrelio.catalyst.feature.IntSetting
import net.renrelio.catalyst.feature.impl.LeafCulling
import net.renrelio.catalyst.feature.impl.LeafCullingMode
import net.renrelio.catalyst.gui.options.ActionControl
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionGroup
import net.renrelio.catalyst.gui.widgets.IconButton
import net.renrelio.catalyst.gui.widgets.Modal
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW

/** Drives the screen as the launcher opens it: clicks, keys and typing through the GLFW stand-in. */
class ConfigScreenTest {
    /**
     * A minimal feature that logs its onEnable and onDisable calls and offers one int option,
     * level. The option runs from 0 to 100 in steps of 10 and starts at 50.
     */
    object Probe : Feature {
        override val id = "probe"
        override val page = "performance"
        override val group = "rendering"
        /**
         * The list is never cleared, so the exact sequence checked in the toggle test holds only
         * while no other test toggles the probe.
         */
        val calls = mutableListOf<String>()
        override fun init() {}
        override fun onEnable() { calls += "enable" }
        override fun onDisable() { calls += "disable" }
        override fun createOptions() = listOf(IntSetting(id, "level", 50, 0, 100, 10).toOption())
    }

    companion object {
        val dir = Files.createTempDirectory("catalyst-screen")

        @JvmStatic @BeforeAll
        fun register() {
            // The game directory is set before the features register. The file helpers below read
            // from dir/config/catalyst.
            System.setProperty("fabric.gameDir", dir.toString())
            Probe.register()
            LeafCulling.register()
        }
    }

    @BeforeEach
    fun open() {
        Minecraft.getInstance().setScreen(null)
        Launcher.open()
    }

    /**
     * first throws when no drawn text matches, so a missing label fails the test at once.
     */
    private fun at(text: String) = Launcher.lastFrame().first { it.text() == text }
    private fun shown(text: String) = Launcher.lastFrame().any { it.text() == text }
    /**
     * Clicks 1 px inside the label's top-left corner. button is passed on as text, such as right.
     */
    private fun click(text: String, button: String = "") = at(text).let { Launcher.act("click ${it.x() + 1} ${it.y() + 1} $button") }
    /** A scroll of 0 moves the pointer without acting. */
    private fun hover(text: String) = at(text).let { Launcher.act("scroll ${it.x() + 1} ${it.y() + 1} 0") }
    /** The settings gear sits 6 px right of the "Catalyst" title (8 chars of 6 px). */
    private fun openSettings() = at("Catalyst").let { Launcher.act("click ${it.x() + 48 + 6 + 2} ${it.y()}") }
    private fun file(name: String) = dir.resolve("config/catalyst/$name").toFile()
    private fun json(name: String) = JsonParser.parseString(file(name).readText()).asJsonObject

    @Test
    fun `toggling a feature and applying saves its state and runs onDisable, then onEnable`() {
        // The first click on the row turns probe off, and Apply saves that. The second click turns
        // it on, and Ctrl+S saves as Apply does. Together they give disable, then enable.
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
        // Ctrl+F focuses the search field, and typing level leaves the probe's slider, whose value
        // shows as 50.
        Launcher.act("key ctrl+F")
        Launcher.act("type level")
        // The value text sits 8 px left of the 100 px track, after an 8 px gap: click the track's right end.
        val value = at("50")
        // The text 50 is 12 px wide, two characters of 6 px. With x at 200 the click lands at 320,
        // the track's right end, which sets the maximum of 100.
        Launcher.act("click ${value.x() + 12 + 8 + 100} ${value.y()}")
        click("Apply")
        assertEquals(100, json("catalyst_values.json")["probe.level"].asInt)
    }

    @Test
    fun `a search narrows the list to the matching options`() {
        // Debug Mode is listed before searching. Once fea is typed it is hidden, while the probe
        // row stays.
        assertTrue(shown("Debug Mode"))
        click("Search options... (Ctrl+F)")
        Launcher.act("type fea")
        assertTrue(shown("fea"))
        assertTrue(shown("catalyst.feature.probe.name"))
        assertFalse(shown("Debug Mode"))
    }

    @Test
    fun `Done with an unsaved edit asks first, and Discard leaves the files as they were`() {
        val names = listOf("catalyst.json", "catalyst_features.json", "catalyst_values.json")
        // A missing file is recorded as null, so a file that did not exist must still not exist
        // after Discard.
        val before = names.map { file(it).takeIf { f -> f.exists() }?.readText() }
        // Clicking Enable Catalyst leaves an unsaved edit, so Done brings up the Unsaved changes
        // prompt instead of closing.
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
        openSettings()
        click("Title Screen Button")
        click("Apply")
        assertEquals(!before, json("catalyst.json")["showBtnTitle"].asBoolean)
    }

    @Test
    fun `a cycling control's next value is saved to catalyst_values json`() {
        click("Performance")
        // A right-click on the Leaf Culling row brings up its Mode row.
        click("Leaf Culling", "right")
        val mode = at("Mode")
        // The ▶ drawn on the same line as Mode steps the value forward, and one step is expected
        // to reach SMART.
        Launcher.lastFrame().first { it.text() == "▶" && it.y() == mode.y() }.let { Launcher.act("click ${it.x() + 1} ${it.y() + 1}") }
        click("Apply")
        assertEquals(LeafCullingMode.SMART.ordinal, json("catalyst_values.json")["leaf_culling.mode"].asInt)
    }

    @Test
    fun `a row's description shows only after the pointer rests on it`() {
        // The description is hidden right after the first hover. It shows after a 350 ms pause and
        // a second hover on the same spot.
        hover("Debug Mode")
        assertFalse(shown("Writes debug messages to the log."))
        Thread.sleep(350)
        hover("Debug Mode")
        assertTrue(shown("Writes debug messages to the log."))
    }

    @Test
    fun `the About page shows the mod and game versions, and the Test page opens`() {
        openSettings()
        click("About")
        assertTrue(shown("1.0.0"))
        assertTrue(shown("26.1"))
        click("Test")
        assertTrue(shown("Cycling"))
    }

    @Test
    fun `the Sodium page shows the config screen over the current screen when chosen`() {
        // The title screen is current when the page's consumer is called, so closing the config
        // screen must return to it.
        val title = TitleScreen()
        Minecraft.getInstance().setScreen(title)
        var chosen: Consumer<Screen>? = null
        val pages = mutableListOf<ExternalPageBuilder>()
        val page = object : ExternalPageBuilder {
            override fun setName(name: Component) = this
            override fun setScreenConsumer(consumer: Consumer<Screen>) = apply { chosen = consumer }
        }
        val builder = object : ConfigBuilder {
            override fun registerOwnModOptions() = object : ModOptionsBuilder {
                override fun setIcon(icon: Identifier) = this
                override fun addPage(page: ExternalPageBuilder) = apply { pages += page }
            }
            override fun createExternalPage() = page
        }
        // single fails unless exactly one loaded mod declares a sodium:config_api_user entry
        // point. The class it names is built by reflection.
        val entrypoint = FabricLoader.getInstance().allMods.flatMap { it.getEntrypoints("sodium:config_api_user") }.single()

        (Class.forName(entrypoint).getDeclaredConstructor().newInstance() as ConfigEntryPoint).registerConfigLate(builder)
        assertEquals(listOf(page), pages)
        chosen!!.accept(title)

        val screen = Minecraft.getInstance().screen
        assertTrue(screen is ConfigScreen)
        screen!!.onClose()
        assertSame(title, Minecraft.getInstance().screen)
    }

    @Test
    fun `the title screen's Catalyst button sits beside its anchor and shows the config screen`() {
        val title = TitleScreen()
        Minecraft.getInstance().setScreen(title)
        // The anchor sits at (100, 50), is 20 px wide and carries the options.accessibility key.
        // findButton is then asked for it by "accessibility".
        val anchor = title.addRenderableWidget(Button.builder(Component.translatable("options.accessibility")) {}.bounds(100, 50, 20, 20).build())

        val button = IconButton.addToScreen(title, IconButton.findButton(title, "accessibility"), true)!!

        assertEquals(listOf(anchor, button), title.renderables)
        // x 124 is the anchor's 100, plus its width of 20, plus a 4 px gap; y matches the anchor.
        assertEquals(listOf(124, 50), listOf(button.x, button.y))
        button.onPress()
        assertTrue(Minecraft.getInstance().screen is ConfigScreen)
    }

    @Test
    fun `a button held down as the screen opens again is no click on it`() {
        // The mouse button is held while the screen opens again and released afterwards. Had that
        // release counted as a click on Enable Catalyst, there would be an unsaved edit, yet
        // Escape is expected to close straight to no screen.
        hover("Enable Catalyst")
        GLFW.setMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, true)
        Minecraft.getInstance().setScreen(null)
        Launcher.open()
        GLFW.setMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, false)
        Launcher.act("key ESCAPE")
        assertNull(Minecraft.getInstance().screen)
    }

    @Test
    fun `a modal's action runs once when its button is clicked again while the modal closes`() {
        var runs = 0
        val modal = Modal.confirm(Component.literal("Sure?"), Component.literal("It can't be undone.")) { runs++ }
        val frame = GuiGraphicsExtractor(854, 480)
        modal.render(frame, 854, 480, 0, 0)
        val confirm = frame.drawnText.first { it.text() == "Confirm" }
        // Two clicks land on the same spot. The first runs the action and closes the modal; the
        // second must not run the action again.
        repeat(2) { modal.mouseClick(confirm.x() + 1.0, confirm.y() + 1.0, 0) }
        assertEquals(1, runs)
    }

    @Test
    fun `an open collapsible shows the rows below open expandables, as its scroll height counts them`() {
        // Each option gets an action control, and its children are expanded by default.
        fun option(name: String, vararg children: Option<*>) = Option.builder<Boolean>().name(Component.literal(name))
            .control(ActionControl.of(Component.literal("Open")) {}).binding({ false }, {})
            .children(*children, defaultExpanded = true).build()
        // Parent holds Child, which in turn holds Grandchild, and Parent also holds Sibling; Below
        // follows Parent. The collapsible group is open.
        val group = OptionGroup.builder().collapsible(Component.literal("Group"), true)
            .option(option("Parent", option("Child", option("Grandchild")), option("Sibling"))).option(option("Below")).build()
        val seen = mutableListOf<String>()
        OptionListWalker.walk(listOf(group), 0, 0, 400, object : OptionListWalker.Visitor {
            override fun onOption(option: Option<*>, x: Int, y: Int, w: Int, isChildOfCollapsible: Boolean) { seen += option.name.string }
            override fun onExpandableChild(child: Option<*>, x: Int, y: Int, w: Int) { seen += child.name.string }
        })
        // Parent's children come right after it and before Below, and Grandchild is not visited.
        assertEquals(listOf("Parent", "Child", "Sibling", "Below"), seen)
    }
}
