package net.renrelio.catalyst.feature.impl

import java.util.concurrent.ForkJoinPool

import kotlin.jvm.JvmField

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.IntSetting
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

/**
 * Async Entity Tick — ticks entities on a Catalyst-managed [ForkJoinPool].
 *
 * Entities without passengers or a vehicle are ticked in parallel, grouped by chunk;
 * the rest are ticked on the calling thread.
 */
object AsyncEntityTick : FeatureBase() {

    override val id = "async_entity_tick"
    override val page = "performance"
    override val group = "threading"
    override val enabledByDefault = true
    override val impact = OptionImpact.HIGH

    val threads: IntSetting = intSetting("threads", 0, 0, 8, 1, OptionImpact.HIGH) { v ->
        if (v == 0) "Auto" else v.toString()
    }

    /**
     * This stays null until init runs and again after onDisable, so callers must handle null.
     */
    var pool: ForkJoinPool? = null
        private set

    /** Shared lock object for synchronizing section access during parallel ticking */
    @JvmField val SECTION_LOCK: Any = Any()

    override fun init() {
        val count = resolveThreadCount()
        pool = ForkJoinPool(count)
        Logger.debug("AsyncEntityTick", "Initialized with %d threads", count)
    }

    override fun onDisable() {
        pool?.shutdownNow()
        pool = null
        Logger.debug("AsyncEntityTick", "Disabled, pool shut down")
    }

    private fun resolveThreadCount(): Int {
        val cfg = threads.value
        if (cfg > 0) return cfg
        // For example, 16 processors give 8 threads. Fewer than 4 processors still give 2 threads.
        return (Runtime.getRuntime().availableProcessors() / 2).coerceAtLeast(2)
    }

    /**
     * Tick the given entities in parallel.
     * Removed, passenger and frozen entities are skipped; the rest are split into
     * independent (ticked in parallel) and dependent (ticked on the calling thread) groups.
     */
    fun tickEntitiesParallel(
        entities: Iterable<net.minecraft.world.entity.Entity>,
        tickAction: (net.minecraft.world.entity.Entity) -> Unit,
        isPassenger: (net.minecraft.world.entity.Entity) -> Boolean,
        isFrozen: (net.minecraft.world.entity.Entity) -> Boolean
    ) {
        // With no pool, no entity is ticked at all, including dependent ones.
        val currentPool = pool ?: return

        // Split into independent and dependent entities
        val independent = mutableListOf<net.minecraft.world.entity.Entity>()
        val dependent = mutableListOf<net.minecraft.world.entity.Entity>()

        for (entity in entities) {
            // Passengers are skipped here, which leaves their ticking to tickAction on whatever
            // entity they ride, if it does that.
            if (entity.isRemoved || isPassenger(entity) || isFrozen(entity)) continue

            val passengers = entity.passengers
            val vehicle = entity.vehicle

            // Only entities with no passengers and no vehicle go to the pool. Anything in a riding
            // pair is ticked on the caller's thread.
            if (passengers.isEmpty() && vehicle == null) {
                independent.add(entity)
            } else {
                dependent.add(entity)
            }
        }

        // Process independent entities in parallel, grouped by chunk
        if (independent.isNotEmpty()) {
            val chunkMap = hashMapOf<Long, MutableList<net.minecraft.world.entity.Entity>>()
            for (entity in independent) {
                // Shifting right by 4 floors, so negative coordinates map to negative chunks, for
                // example block z = -5 falls in chunk -1.
                val cx = entity.blockPosition().x shr 4
                val cz = entity.blockPosition().z shr 4
                // This uses the same packing as AsyncBlockEntity.packChunkPos: masking stops a
                // negative cx from overwriting the high 32 bits that hold cz.
                val key = (cx.toLong() and 0xFFFFFFFFL) or ((cz.toLong() and 0xFFFFFFFFL) shl 32)
                chunkMap.getOrPut(key) { mutableListOf() }.add(entity)
            }

            val tasks = ArrayList<java.util.concurrent.ForkJoinTask<*>>(chunkMap.size)
            for ((_, chunkEntities) in chunkMap) {
                tasks.add(currentPool.submit(Runnable {
                    for (entity in chunkEntities) {
                        // Removal is checked again here because an earlier tick in this or another
                        // task may have removed the entity since the split.
                        if (!entity.isRemoved) {
                            try {
                                tickAction(entity)
                            } catch (t: Throwable) {
                                Logger.error("AsyncEntityTick", "Entity tick error: %s", t.message ?: "unknown")
                            }
                        }
                    }
                }))
            }

            // Every parallel task is joined before any dependent entity ticks, so the two groups
            // never run at the same time.
            for (task in tasks) {
                try {
                    task.join()
                } catch (t: Throwable) {
                    Logger.debug("AsyncEntityTick", "Task join error: %s", t.message ?: "unknown")
                }
            }
        }

        // Process dependent entities on the calling thread
        for (entity in dependent) {
            try {
                tickAction(entity)
            } catch (t: Throwable) {
                Logger.error("AsyncEntityTick", "Dependent entity tick error: %s", t.message ?: "unknown")
            }
        }
    }
}
