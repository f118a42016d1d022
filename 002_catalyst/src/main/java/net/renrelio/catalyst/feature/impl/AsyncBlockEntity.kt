package net.renrelio.catalyst.feature.impl

import java.util.concurrent.ForkJoinPool

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.IntSetting
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

/**
 * Async Block Entity Tick — ticks block entities on a Catalyst-managed [ForkJoinPool].
 *
 * Tickers are grouped by chunk, and each chunk's tickers run as one pool task.
 */
object AsyncBlockEntity : FeatureBase() {

    override val id = "async_block_entity"
    override val page = "performance"
    override val group = "threading"
    override val enabledByDefault = true
    override val impact = OptionImpact.HIGH

    val threads: IntSetting = intSetting("threads", 0, 0, 8, 1, OptionImpact.HIGH) { v ->
        if (v == 0) "Auto" else v.toString()
    }

    private var pool: ForkJoinPool? = null

    override fun init() {
        val count = resolveThreadCount()
        pool = ForkJoinPool(count)
        Logger.debug("AsyncBlockEntity", "Initialized with %d threads", count)
    }

    override fun onDisable() {
        pool?.shutdownNow()
        pool = null
        Logger.debug("AsyncBlockEntity", "Disabled, pool shut down")
    }

    private fun resolveThreadCount(): Int {
        val cfg = threads.value
        if (cfg > 0) return cfg
        // For example, 8 processors give 4 threads, and 2 or 3 processors give 1, which is raised
        // to the minimum of 2.
        return (Runtime.getRuntime().availableProcessors() / 2).coerceAtLeast(2)
    }

    /**
     * Submit ticking block entities to the parallel pool and wait for them to finish.
     * Removed tickers are dropped from [tickers].
     */
    fun tickParallel(
        tickers: MutableList<net.minecraft.world.level.block.entity.TickingBlockEntity>,
        shouldTick: Boolean,
        shouldTickAt: (net.minecraft.core.BlockPos) -> Boolean
    ) {
        // With no pool (before init or after disable) this returns at once, so removed tickers are
        // not pruned on that call either.
        val currentPool = pool ?: return
        val validTickers = mutableListOf<net.minecraft.world.level.block.entity.TickingBlockEntity>()

        // First pass: filter removed tickers, collect valid ones
        if (tickers.isNotEmpty()) {
            // Removed tickers are taken out of the caller's list in place through the iterator;
            // tickers that are only skipped by the position checks stay in the list.
            val iter = tickers.iterator()
            while (iter.hasNext()) {
                val ticker = iter.next()
                if (ticker.isRemoved) {
                    iter.remove()
                    continue
                }
                // A ticker with no position is kept in the list but never ticked, because it
                // cannot be placed in a chunk.
                val pos = ticker.pos ?: continue
                // When shouldTick is false, nothing ticks, but removed tickers are still pruned.
                val shouldTickThis = shouldTick && shouldTickAt(pos)
                if (shouldTickThis) {
                    validTickers.add(ticker)
                }
            }
        }

        if (validTickers.isEmpty()) return

        // Group tickers by chunk position
        val chunkMap = hashMapOf<Long, MutableList<net.minecraft.world.level.block.entity.TickingBlockEntity>>()
        for (ticker in validTickers) {
            val pos = ticker.pos ?: continue
            // Shifting right by 4 floors toward negative infinity, so block x = -1 falls in chunk
            // -1 and x = 16 falls in chunk 1.
            val key = packChunkPos(pos.x shr 4, pos.z shr 4)
            chunkMap.getOrPut(key) { mutableListOf() }.add(ticker)
        }

        // Submit per-chunk tasks to the parallel pool
        val tasks = ArrayList<java.util.concurrent.ForkJoinTask<*>>(chunkMap.size)
        // Tickers in the same chunk run one after another inside one task, and different chunks
        // may run at the same time.
        for ((_, chunkTickers) in chunkMap) {
            val task = currentPool.submit(Runnable {
                for (ticker in chunkTickers) {
                    try {
                        ticker.tick()
                    } catch (t: Throwable) {
                        // A failing ticker is logged and skipped, so the rest of its chunk still
                        // ticks.
                        Logger.error("AsyncBlockEntity", "Ticker error at %s: %s", ticker.pos ?: "null", t.message ?: "unknown")
                    }
                }
            })
            tasks.add(task)
        }

        // Wait for all tasks to complete
        for (task in tasks) {
            try {
                task.join()
            } catch (t: Throwable) {
                Logger.debug("AsyncBlockEntity", "Task join error: %s", t.message ?: "unknown")
            }
        }
    }

    /** Pack two int chunk coordinates into a single long key */
    private fun packChunkPos(x: Int, z: Int): Long {
        // Masking keeps a negative x from sign-extending into the high half. For example, (-1, 0)
        // packs to 0x00000000FFFFFFFF, and (0, -1) packs to 0xFFFFFFFF00000000.
        return (x.toLong() and 0xFFFFFFFFL) or ((z.toLong() and 0xFFFFFFFFL) shl 32)
    }
}
