/*
 * Sets up the mod on startup unless the config turns it off. It first sets up compat modules, then
 * discovers and registers features and initializes them all. It also registers a client-stopping
 * hook that disables every registered feature. Each disable runs in its own try, so a feature that
 * throws is logged and the rest still shut down.
 */
package net.renrelio.catalyst

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents
import net.minecraft.resources.Identifier
import net.renrelio.catalyst.compat.CompatRegistry
import net.renrelio.catalyst.config.CatalystConfig
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.feature.FeatureScanner
import net.renrelio.catalyst.util.Logger

class Catalyst : ModInitializer {

    override fun onInitialize() {
        if (!CatalystConfig.enabled) {
            Logger.info("Init", "Catalyst is disabled via config")
            return
        }

        CompatRegistry.discoverAndInit()
        FeatureScanner.discoverAndRegister()
        FeatureRegistry.initAll()

        ClientLifecycleEvents.CLIENT_STOPPING.register { _ ->
            FeatureRegistry.getAll().forEach {
                try {
                    it.onDisable()
                } catch (e: Exception) {
                    Logger.error("Shutdown", "Error disabling %s: %s", it.id, e.message ?: "Unknown")
                }
            }
            Logger.info("Shutdown", "All features shut down")
        }

        Logger.info("Init", "Catalyst loaded")
    }

    companion object {
        const val MOD_ID = "catalyst"

        @JvmStatic
        fun id(path: String): Identifier =
            Identifier.fromNamespaceAndPath(MOD_ID, path)
    }
}
