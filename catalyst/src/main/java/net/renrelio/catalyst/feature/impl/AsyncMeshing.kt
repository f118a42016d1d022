package net.renrelio.catalyst.feature.impl

import java.util.concurrent.ConcurrentHashMap

import net.minecraft.client.renderer.LevelRenderer
import net.minecraft.world.phys.Vec3
import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.ChunkPosUtil
import net.renrelio.catalyst.util.ChunkScheduler
import net.renrelio.catalyst.util.Logger

/**
 * Holds back cancelled setSectionDirty requests and replays a bounded number of them per tick,
 * nearest to the camera first.
 */
object AsyncMeshing : FeatureBase() {
    override val id = "async_meshing"
    override val page = "performance"
    override val group = "rendering"
    override val enabledByDefault = true
    override val impact = OptionImpact.HIGH

    /** Sections replayed per tick. */
    private const val MAX_PER_TICK = 64

    /**
     * True only while drainQueue replays requests, so those reach the renderer instead of being
     * queued again.
     */
    @Volatile var bypassing: Boolean = false

    // Packed section position -> important, one entry per section
    private val pending = ConcurrentHashMap<Long, Boolean>()
    /**
     * Camera position in section coordinates, written by updateCamera and read when drainQueue
     * sorts.
     */
    @Volatile private var camX = 0
    @Volatile private var camY = 0
    @Volatile private var camZ = 0

    override fun init() {
        Logger.debug("AsyncMeshing", "Feature initialized")
    }

    override fun onDisable() {
        clear()
        Logger.debug("AsyncMeshing", "Disabled, queue cleared")
    }

    fun queue(x: Int, y: Int, z: Int, important: Boolean) {
        // important stays true once any request for the section set it.
        pending.merge(ChunkPosUtil.packPos(x, y, z), important) { old, new -> old || new }
    }

    fun updateCamera(pos: Vec3) {
        // Floor then shr 4 rounds toward negative infinity: x = -0.5 floors to -1, section -1; x =
        // 17.9 gives 17, section 1.
        camX = Math.floor(pos.x).toInt() shr 4
        camY = Math.floor(pos.y).toInt() shr 4
        camZ = Math.floor(pos.z).toInt() shr 4
    }

    fun drainQueue(renderer: LevelRenderer) {
        if (pending.isEmpty()) return
        // Squared distances use Long so large offsets cannot overflow Int; requests queued after
        // this sort wait for a later drain.
        val nearest = pending.keys.sortedBy { key ->
            val dx = (ChunkPosUtil.unpackX(key) - camX).toLong()
            val dy = (ChunkPosUtil.unpackY(key) - camY).toLong()
            val dz = (ChunkPosUtil.unpackZ(key) - camZ).toLong()
            dx * dx + dy * dy + dz * dz
        }.iterator()
        // Each entry is removed only as it is handed out, so sections not pulled this tick stay
        // pending; a key already removed reports important as false.
        ChunkScheduler.drainLimited(renderer, MAX_PER_TICK, {
            if (!nearest.hasNext()) null else nearest.next().let { key ->
                ChunkScheduler.ChunkEntry(ChunkPosUtil.unpackX(key), ChunkPosUtil.unpackY(key),
                    ChunkPosUtil.unpackZ(key), pending.remove(key) ?: false)
            }
        }) { bypassing = it }
    }

    fun clear() {
        pending.clear()
    }
}
