/*
 * Counts draw calls and sections for each frame and keeps a deduplicated queue of positions, which
 * drain hands to ChunkScheduler. The counters build up during a frame, and beginFrame publishes
 * them as lastDrawCalls and lastSections and then resets them, so it runs once per frame before
 * tracking begins. clear, also run on disable, resets both the statistics and the queue.
 */
package net.renrelio.catalyst.feature.impl

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import net.minecraft.client.renderer.LevelRenderer
import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.ChunkPosUtil
import net.renrelio.catalyst.util.ChunkScheduler
import net.renrelio.catalyst.util.Logger

object RenderBatch : FeatureBase() {

    override val id: String = "render_batch"
    override val page: String = "performance"
    override val group: String = "rendering"
    override val enabledByDefault: Boolean = true
    override val impact: OptionImpact = OptionImpact.LOW

    /**
     * getAndSet in beginFrame reads and zeroes the counter in one atomic step, so no increment is
     * lost between the read and the reset.
     */
    private val frameDrawCalls = AtomicInteger(0)
    private val frameSections = AtomicInteger(0)
    @Volatile var lastDrawCalls: Int = 0
        private set
    @Volatile var lastSections: Int = 0
        private set
    /**
     * Set only through the callback that ChunkScheduler.drain invokes.
     */
    @Volatile var bypassing: Boolean = false

    /**
     * Maps a packed position to its importance flag, so a position queued twice keeps one entry.
     */
    private val pending = ConcurrentHashMap<Long, Boolean>()

    override fun init() {
        Logger.debug("RenderBatch", "Feature initialized")
    }

    override fun onDisable() {
        clear()
        Logger.debug("RenderBatch", "Disabled, queue and stats cleared")
    }

    fun beginFrame() {
        lastDrawCalls = frameDrawCalls.getAndSet(0)
        lastSections = frameSections.getAndSet(0)
    }

    fun trackDraw() {
        frameDrawCalls.incrementAndGet()
    }

    fun trackSection() {
        frameSections.incrementAndGet()
    }

    fun queue(x: Int, y: Int, z: Int, important: Boolean) {
        val key = ChunkPosUtil.packPos(x, y, z)
        // Merging with OR makes a flag sticky: queuing false and then true leaves true, and a
        // later false does not lower it.
        pending.merge(key, important) { old, new -> old || new }
    }

    fun drain(renderer: LevelRenderer) {
        if (pending.isEmpty()) return

        val iter = pending.entries.iterator()
        // Entries are removed only when next() reads them, so any the scheduler does not consume
        // stay queued for the next drain.
        val mapped = object : Iterator<ChunkScheduler.ChunkEntry> {
            override fun hasNext() = iter.hasNext()
            override fun next(): ChunkScheduler.ChunkEntry {
                val e = iter.next()
                iter.remove()
                val key = e.key
                return ChunkScheduler.ChunkEntry(
                    ChunkPosUtil.unpackX(key),
                    ChunkPosUtil.unpackY(key),
                    ChunkPosUtil.unpackZ(key),
                    e.value
                )
            }
        }
        ChunkScheduler.drain(renderer, mapped) { bypassing = it }
    }

    fun queueSize(): Int = pending.size

    fun clear() {
        frameDrawCalls.set(0)
        frameSections.set(0)
        lastDrawCalls = 0
        lastSections = 0
        pending.clear()
    }
}
