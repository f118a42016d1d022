/*
 * Ticks block entities in parallel on a dedicated ForkJoinPool that init creates and onDisable
 * shuts down. tickParallel prunes removed tickers from the caller's list and sorts the tickers due
 * to tick into parallel and excluded sets. It groups the parallel set by chunk and submits one
 * task per chunk. It joins every task before ticking the excluded set on the calling thread, so it
 * returns only after all selected tickers have run.
 */
package net.renrelio.catalyst.feature.impl.threading

import java.util.concurrent.ForkJoinPool
import java.util.concurrent.ForkJoinTask

import net.minecraft.core.BlockPos
import net.minecraft.world.level.block.entity.TickingBlockEntity
import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.ChunkPosUtil
import net.renrelio.catalyst.util.Logger

object AsyncBlockEntity : FeatureBase() {
    override val id = "async_block_entity"
    override val page = "performance"
    override val group = "threading"
    override val enabledByDefault = true
    override val impact = OptionImpact.HIGH

    /**
     * The label lambda shows 0 as "Auto"; the value is read only in init, through
     * resolveThreadCount.
     */
    val threads = intSetting("threads", 0, 0, 8, 1, impact) { n -> if (n == 0) "Auto" else n.toString() }

    /**
     * Null before init and after onDisable; tickParallel then does nothing, not even pruning.
     */
    private var pool: ForkJoinPool? = null

    override fun init() {
        val count = resolveThreadCount(threads.value)
        pool = ForkJoinPool(count)
        Logger.debug("AsyncBlockEntity", "Initialized with %d threads", count)
    }

    override fun onDisable() {
        pool?.shutdownNow()
        pool = null
        Logger.debug("AsyncBlockEntity", "Disabled, pool shut down")
    }

    fun getPool(): ForkJoinPool? = pool

    fun tickParallel(
        tickers: MutableList<TickingBlockEntity>,
        shouldTick: Boolean,
        shouldTickAt: (BlockPos) -> Boolean
    ) {
        // Read once into a local so the whole call submits to and joins on the same pool.
        val currentPool = pool ?: return
        val eligible = ArrayList<TickingBlockEntity>()
        val excluded = ArrayList<TickingBlockEntity>()

        if (tickers.isNotEmpty()) {
            val iterator = tickers.iterator()
            while (iterator.hasNext()) {
                val ticker = iterator.next()
                if (ticker.isRemoved) {
                    // Removed tickers leave the caller's list even when shouldTick is false;
                    // tickers without a position stay in the list but are skipped.
                    iterator.remove()
                    continue
                }
                val pos = ticker.pos
                if (pos == null) continue
                if (shouldTick && shouldTickAt(pos)) {
                    if (ExcludedBETypes.isExcluded(ticker)) excluded.add(ticker) else eligible.add(ticker)
                }
            }
        }

        if (eligible.isEmpty() && excluded.isEmpty()) return

        // Tickers of one chunk run in order on a single task; different chunks run in parallel.
        val chunkGroups = HashMap<Long, MutableList<TickingBlockEntity>>()

        for (ticker in eligible) {
            val pos = ticker.pos ?: continue
            // The arithmetic shift floors to the chunk: x = 17 gives 1 and x = -1 gives -1, so
            // negative coordinates land in the correct chunk.
            val cx = pos.x shr 4
            val cz = pos.z shr 4
            val chunkKey = ChunkPosUtil.packChunkPos(cx, cz)
            chunkGroups.getOrPut(chunkKey) { ArrayList() }.add(ticker)
        }

        val tasks = ArrayList<ForkJoinTask<*>>(chunkGroups.size)

        for (entry in chunkGroups.entries) {
            val group = entry.value
            val task = currentPool.submit {
                for (ticker in group) {
                    try {
                        ticker.tick()
                    } catch (t: Throwable) {
                        Logger.error("AsyncBlockEntity", "Ticker error at %s: %s",
                            ticker.pos ?: "null", t.message ?: "unknown")
                    }
                }
            }
            tasks.add(task)
        }

        for (task in tasks) {
            try {
                // Waiting here keeps the groups from overlapping the excluded pass; a failed join
                // is logged and the remaining tasks are still awaited.
                task.join()
            } catch (t: Throwable) {
                Logger.debug("AsyncBlockEntity", "Task join error: %s", t.message ?: "unknown")
            }
        }
        // Excluded tickers run on the calling thread once every group is done.
        for (ticker in excluded) ticker.tick()
    }
}
