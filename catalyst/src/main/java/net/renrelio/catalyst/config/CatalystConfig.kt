/*
 * Keeps the main Catalyst toggles in memory and mirrors them to catalyst.json through ConfigStore.
 * The object's first access runs load(), so the fields hold stored values before anything reads
 * them. save() writes a snapshot of every field and then also saves FeatureRegistry, so one call
 * persists both. createPages() builds the General and Performance option pages, whose bindings
 * read and write these same fields. Every path that changes debugMode also copies it into
 * Logger.debugEnabled, so logging follows the setting at once.
 */
package net.renrelio.catalyst.config

import com.google.gson.reflect.TypeToken
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.gui.FeatureOptionBuilder
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionGroup
import net.renrelio.catalyst.gui.options.OptionPage
import net.renrelio.catalyst.gui.options.TickBoxControl
import net.renrelio.catalyst.gui.render.Icon
import net.renrelio.catalyst.util.Logger

/**
 * Central configuration manager for the main Catalyst settings file.
 *
 * Holds global toggles, persistence helpers, and option page assembly.
 */
object CatalystConfig {

    var enabled: Boolean = true
    var debugMode: Boolean = false

    // Menu buttons
    var showBtnTitle: Boolean = true
    var showBtnPause: Boolean = true
    var showBtnVideoSettings: Boolean = true

    // Watermarks
    var showWatermarkTitle: Boolean = true
    var showWatermarkPause: Boolean = true

    init {
        load()
        Logger.debugEnabled = debugMode
    }

    fun load() {
        // The anonymous TypeToken subclass keeps the generic ConfigData type at runtime, so Gson
        // can rebuild the private data class by reflection.
        val configType = object : TypeToken<ConfigData>() {}.type
        // When loadJson gives null, no field is touched, so current values (the declared defaults
        // on first load) stay in effect.
        ConfigStore.loadJson<ConfigData>("catalyst.json", configType)?.let { data ->
            enabled = data.enabled
            debugMode = data.debugMode
            showBtnTitle = data.showBtnTitle
            showBtnPause = data.showBtnPause
            showBtnVideoSettings = data.showBtnVideoSettings
            showWatermarkTitle = data.showWatermarkTitle
            showWatermarkPause = data.showWatermarkPause
        }
        // Kept outside the let block so the logger matches debugMode even when nothing was loaded.
        Logger.debugEnabled = debugMode
        Logger.info("Config", "Config loaded")
    }

    fun save() {
        // ConfigData lists every persisted field, so a new setting needs a var, a copy in load(),
        // an argument here and a ConfigData property, or it will not survive a restart.
        ConfigStore.saveJson(
            "catalyst.json",
            ConfigData(
                enabled = enabled,
                debugMode = debugMode,
                showBtnTitle = showBtnTitle,
                showBtnPause = showBtnPause,
                showBtnVideoSettings = showBtnVideoSettings,
                showWatermarkTitle = showWatermarkTitle,
                showWatermarkPause = showWatermarkPause
            )
        )
        // Feature settings are saved together with the main file, so callers need only this one
        // save.
        FeatureRegistry.save()
        Logger.debugEnabled = debugMode
        Logger.info("Config", "Config saved")
    }

    /**
     * Builds a new list on each call with General first and Performance second, which sets the
     * page order.
     */
    fun createPages(): List<OptionPage> {
        val pages = mutableListOf<OptionPage>()

        // General page (global settings)
        pages.add(createGeneralPage())

        // Performance page - built from feature option groups
        pages.add(createPerformancePage())

        return pages
    }

    private fun createGeneralPage(): OptionPage {
        val groups = mutableListOf<OptionGroup>()

        // The debug binding's setter updates Logger.debugEnabled straight away instead of waiting
        // for save().
        groups.add(OptionGroup.builder()
            .name(Component.translatable("catalyst.group.mod_settings"))
            .option(Option.builder<Boolean>()
                .name(Component.translatable("catalyst.option.general.enabled.name"))
                .tooltip(Component.translatable("catalyst.option.general.enabled.desc"))
                .control(TickBoxControl.of(enabled))
                .binding({ enabled }, { enabled = it })
                .build())
            .option(Option.builder<Boolean>()
                .name(Component.translatable("catalyst.option.general.debug_mode.name"))
                .tooltip(Component.translatable("catalyst.option.general.debug_mode.desc"))
                .control(TickBoxControl.of(debugMode))
                .binding({ debugMode }, { new -> debugMode = new; Logger.debugEnabled = new })
                .build())
            .build())

        return OptionPage.builder()
            .name(Component.translatable("catalyst.page.general"))
            .icon(Icon.Glyph("🌎"))
            .groups(*groups.toTypedArray())
            .build()
    }

    /**
     * Groups are added in a fixed order: rendering, resources, entities, memory, threading,
     * particles. A category with no group returns null and is left out, so the page can end up
     * with no groups at all.
     */
    private fun createPerformancePage(): OptionPage {
        val groups = mutableListOf<OptionGroup>()

        // Feature groups by category; missing categories are skipped
        FeatureOptionBuilder.createOptionGroup("performance", "rendering")?.let { groups.add(it) }
        FeatureOptionBuilder.createOptionGroup("performance", "resources")?.let { groups.add(it) }
        FeatureOptionBuilder.createOptionGroup("performance", "entities")?.let { groups.add(it) }
        FeatureOptionBuilder.createOptionGroup("performance", "memory")?.let { groups.add(it) }
        FeatureOptionBuilder.createOptionGroup("performance", "threading")?.let { groups.add(it) }
        FeatureOptionBuilder.createOptionGroup("performance", "particles")?.let { groups.add(it) }

        return OptionPage.builder()
            .name(Component.translatable("catalyst.page.performance"))
            .icon(Icon.Glyph("⚡"))
            .groups(*groups.toTypedArray())
            .build()
    }

    @Suppress("unused")
    private fun createAdvancedPage(): OptionPage {
        return OptionPage.builder()
            .name(Component.translatable("catalyst.page.advanced"))
            .build()
    }

    /**
     * Default values match the field initialisers above.
     */
    private data class ConfigData(
        val enabled: Boolean = true,
        val debugMode: Boolean = false,
        val showBtnTitle: Boolean = true,
        val showBtnPause: Boolean = true,
        val showBtnVideoSettings: Boolean = true,
        val showWatermarkTitle: Boolean = true,
        val showWatermarkPause: Boolean = true
    )
}
