/*
 * Runs before the game starts. It migrates the config, loads feature state, and may publish the
 * chunk pool's thread count as a system property. The property is set only when the compound
 * chunk-pool feature is active and its configured count is positive.
 */
package net.renrelio.catalyst

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint
import net.renrelio.catalyst.config.ConfigMigration
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.feature.impl.chunk.ChunkPool
import net.renrelio.catalyst.util.Logger

class CatalystPreLaunch : PreLaunchEntrypoint {
    override fun onPreLaunch() {
        Logger.debug("PreLaunch", "Running pre-launch initialization")
        ConfigMigration.run()
        FeatureRegistry.load()
        // The game reads the chunk pool's thread count from this property at start.
        val threads = FeatureRegistry.getConfigInt(ChunkPool.CONFIG_KEY, 0)
        // A missing key reads as 0, and any count of zero or below leaves the property unset.
        if (FeatureRegistry.isActive(ChunkPool.COMPOUND_FEATURE_ID) && threads > 0) {
            System.setProperty(ChunkPool.MAX_BG_THREADS_PROPERTY, threads.toString())
        }
    }
}
