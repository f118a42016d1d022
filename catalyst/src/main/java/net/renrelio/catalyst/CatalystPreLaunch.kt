package net.renrelio.catalyst

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint
import net.renrelio.catalyst.config.ConfigMigration
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.util.Logger

class CatalystPreLaunch : PreLaunchEntrypoint {
    override fun onPreLaunch() {
        Logger.debug("PreLaunch", "Running pre-launch initialization")
        // Config migration runs before features load, during pre-launch.
        ConfigMigration.run()
        FeatureRegistry.load()
    }
}
