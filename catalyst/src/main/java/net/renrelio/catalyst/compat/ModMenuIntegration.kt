/*
 * Gives Mod Menu a factory that opens the Catalyst config screen, using the screen Mod Menu passes
 * in as its parent.
 */
package net.renrelio.catalyst.compat

import com.terraformersmc.modmenu.api.ConfigScreenFactory
import com.terraformersmc.modmenu.api.ModMenuApi
import net.minecraft.client.gui.screens.Screen
import net.renrelio.catalyst.gui.screens.ConfigScreen

class ModMenuIntegration : ModMenuApi {
    override fun getModConfigScreenFactory() = ConfigScreenFactory<Screen> { parent -> ConfigScreen(parent) }
}
