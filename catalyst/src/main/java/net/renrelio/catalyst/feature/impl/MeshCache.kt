/*
 * Tracks which chunk sections have an up-to-date mesh as a concurrent set of packed section
 * positions. shouldRebuild adds a position and returns true only when it was absent, so after a
 * dirty mark the first caller rebuilds and later callers skip. Enabling and disabling both empty
 * the set, so every section rebuilds once more.
 */
package net.renrelio.catalyst.feature.impl

import java.util.concurrent.ConcurrentHashMap
import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.ChunkPosUtil
import net.renrelio.catalyst.util.Logger

object MeshCache : FeatureBase() {

    override val id = "mesh_cache"
    override val page = "performance"
    override val group = "rendering"
    override val enabledByDefault = true
    override val impact = OptionImpact.HIGH
    override val applyEffect = ApplyEffect.RELOAD_CHUNKS

    // Packed positions of chunk sections whose mesh is up to date
    private val cleanChunks = ConcurrentHashMap.newKeySet<Long>()

    override fun init() {
        Logger.debug("MeshCache", "Feature initialized")
    }

    override fun onEnable() {
        clear()
        Logger.debug("MeshCache", "Enabled, cache reset")
    }

    override fun onDisable() {
        clear()
        Logger.debug("MeshCache", "Disabled, cache cleared")
    }

    fun markDirty(x: Int, y: Int, z: Int) {
        cleanChunks.remove(ChunkPosUtil.packPos(x, y, z))
    }

    fun markDirtyBlock(bx: Int, by: Int, bz: Int) {
        // An arithmetic shift by 4 maps blocks to sections with floor rounding: block 17 gives 1,
        // and block -1 gives -1.
        markDirty(bx shr 4, by shr 4, bz shr 4)
    }

    fun shouldRebuild(x: Int, y: Int, z: Int): Boolean {
        // The add call both tests and marks the position, so two threads racing on a dirty section
        // see true only once.
        return cleanChunks.add(ChunkPosUtil.packPos(x, y, z))
    }

    fun invalidateAll() {
        cleanChunks.clear()
        Logger.debug("MeshCache", "Cache invalidated")
    }

    fun clear() {
        cleanChunks.clear()
    }

    fun size(): Int = cleanChunks.size
}
