/*
 * Builds a read-only options page that shows facts about the mod and lists the loaded compat
 * modules. create puts together two groups whose rows all come from infoRow, so each row shows a
 * fixed string and ignores writes. The version and the module list are read when the groups are
 * built, so the page shows their state at creation time.
 */
package net.renrelio.catalyst.gui.screens

import net.fabricmc.loader.api.FabricLoader
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.compat.CompatRegistry
import net.renrelio.catalyst.gui.options.InfoControl
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionGroup
import net.renrelio.catalyst.gui.options.OptionPage
import net.renrelio.catalyst.util.VersionHelper

object AboutPage {

    fun create(): OptionPage {
        return OptionPage.builder()
            .name(Component.translatable("catalyst.page.about"))
            .group(buildModInfoGroup())
            .group(buildCompatGroup())
            .build()
    }

    private fun buildModInfoGroup(): OptionGroup {
        // If no mod container with id "catalyst" is found, the Optional falls back and the row
        // shows "Unknown" instead of throwing.
        val version = FabricLoader.getInstance()
            .getModContainer("catalyst")
            .map { it.metadata.version.friendlyString }
            .orElse("Unknown")

        return OptionGroup.builder()
            .name(Component.translatable("catalyst.group.mod_info"))
            .option(infoRow("catalyst.about.mod_name", "Catalyst"))
            .option(infoRow("catalyst.about.version", version))
            .option(infoRow("catalyst.about.author", "exampledev"))
            .option(infoRow("catalyst.about.minecraft", VersionHelper.currentString()))
            .build()
    }

    private fun buildCompatGroup(): OptionGroup {
        val builder = OptionGroup.builder()
            .name(Component.translatable("catalyst.group.compat_modules"))

        val modules = CompatRegistry.getModules()
        // An empty registry still gets one placeholder row, so the group is never empty. Otherwise
        // there is one row per module, and every row uses the same label key. For example, two
        // modules give two rows, both titled from catalyst.about.compat_status.
        if (modules.isEmpty()) {
            builder.option(infoRow("catalyst.about.compat_status", "None loaded"))
        } else {
            for (module in modules) {
                builder.option(
                    infoRow("catalyst.about.compat_status", "${module.name} (${module.modId})")
                )
            }
        }

        return builder.build()
    }

    /**
     * The getter returns the captured value and the setter is a no-op, so applying the page leaves
     * the value as it was.
     */
    private fun infoRow(nameKey: String, value: String): Option<String> {
        return Option.builder<String>()
            .name(Component.translatable(nameKey))
            .control(InfoControl.of(value))
            .binding({ value }, {})
            .build()
    }
}
