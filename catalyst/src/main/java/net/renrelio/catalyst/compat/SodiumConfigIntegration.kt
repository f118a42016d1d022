/*
 * Adds Catalyst to Sodium's options during late config registration. It registers the mod's own
 * option entry with an icon and one external page. Choosing that page opens the Catalyst config
 * screen, with the current screen passed as its parent.
 */
package net.renrelio.catalyst.compat

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder
import net.minecraft.client.Minecraft
import net.minecraft.network.chat.Component
import net.minecraft.resources.Identifier
import net.renrelio.catalyst.gui.screens.ConfigScreen

class SodiumConfigIntegration : ConfigEntryPoint {

    override fun registerConfigLate(builder: ConfigBuilder) {
        builder
            .registerOwnModOptions()
            .setIcon(Identifier.fromNamespaceAndPath("catalyst", "textures/icon-only.png"))
            .addPage(builder.createExternalPage()
                .setName(Component.translatable("catalyst.sodium.open_config"))
                .setScreenConsumer { currentScreen -> Minecraft.getInstance().setScreen(ConfigScreen(currentScreen)) }
            )
    }
}
