/*
 * Runs an entity tick callback over many entities, spreading the independent ones across a
 * dedicated ForkJoinPool by chunk. tickEntitiesParallel drops removed, passenger and frozen
 * entities, then splits the rest. Entities with no rider and no vehicle that are not players go to
 * per-chunk tasks; the others wait for the calling thread. All chunk tasks are joined before the
 * dependent entities tick in their original order. init builds the pool, and after onDisable the
 * method returns without ticking anything.
 */
package net.renrelio.catalyst.feature.impl.threading

import java.util.concurrent.ForkJoinPool
import java.util.concurrent.ForkJoinTask

import kotlin.jvm.JvmField

import net.minecraft.client.player.LocalPlayer
import net.minecraft.client.player.RemotePlayer
import net.minecraft.world.entity.Entity
import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.ChunkPosUtil
import net.renrelio.catalyst.util.Logger

object AsyncEntityTick : FeatureBase() {
    override val id = "async_entity_tick"
    override val page = "performance"
    override val group = "threading"
    override val enabledByDefault = true
    override val impact = OptionImpact.HIGH

    @JvmField
    val SECTION_LOCK = Any()

    val threads = intSetting("threads", 0, 0, 8, 1, impact) { n -> if (n == 0) "Auto" else n.toString() }

    private var pool: ForkJoinPool? = null

    override fun init() {
        val count = resolveThreadCount(threads.value)
        pool = ForkJoinPool(count)
        Logger.debug("AsyncEntityTick", "Initialized with %d threads", count)
    }

    override fun onDisable() {
        pool?.shutdownNow()
        pool = null
        Logger.debug("AsyncEntityTick", "Disabled, pool shut down")
    }

    fun getPool(): ForkJoinPool? = pool

    fun tickEntitiesParallel(
        entities: Iterable<Entity>,
        tickAction: (Entity) -> Unit,
        isPassenger: (Entity) -> Boolean,
        isFrozen: (Entity) -> Boolean
    ) {
        // With no pool, the method returns before ticking any entity.
        val currentPool = pool ?: return

        val independent = ArrayList<Entity>()
        val dependent = ArrayList<Entity>()

        // Entities linked to others (riders, vehicles) and players are ticked on the calling thread.
        for (entity in entities) {
            if (entity.isRemoved) continue
            // Entities matching isPassenger or isFrozen are not ticked by this method at all, not
            // even on the calling thread.
            if (isPassenger(entity) || isFrozen(entity)) continue

            if (entity.passengers.isEmpty() && entity.vehicle == null &&
                entity !is LocalPlayer &&
                entity !is RemotePlayer) {
                independent.add(entity)
            } else {
                dependent.add(entity)
            }
        }

        if (independent.isNotEmpty()) {
            val chunkGroups = HashMap<Long, MutableList<Entity>>()

            for (entity in independent) {
                // shr 4 floors to the chunk coordinate, so block z = -20 gives chunk -2 and each
                // group holds the entities of one chunk.
                val cx = entity.blockPosition().x shr 4
                val cz = entity.blockPosition().z shr 4
                val chunkKey = ChunkPosUtil.packChunkPos(cx, cz)
                chunkGroups.getOrPut(chunkKey) { ArrayList() }.add(entity)
            }

            val tasks = ArrayList<ForkJoinTask<*>>(chunkGroups.size)

            for (entry in chunkGroups.entries) {
                val group = entry.value
                val task = currentPool.submit {
                    for (entity in group) {
                        // Checked again when the task runs, because the entity may have been
                        // removed after it was grouped.
                        if (entity.isRemoved) continue
                        try {
                            tickAction(entity)
                        } catch (t: Throwable) {
                            Logger.error("AsyncEntityTick", "Entity tick error: %s", t.message ?: "unknown")
                        }
                    }
                }
                tasks.add(task)
            }

            for (task in tasks) {
                try {
                    task.join()
                } catch (t: Throwable) {
                    Logger.debug("AsyncEntityTick", "Task join error: %s", t.message ?: "unknown")
                }
            }
        }

        // Runs only after every chunk task has been joined, so riders, vehicles and players never
        // tick alongside the parallel groups; each failure is logged and the loop continues.
        for (entity in dependent) {
            try {
                tickAction(entity)
            } catch (t: Throwable) {
                Logger.error("AsyncEntityTick", "Dependent entity tick error: %s", t.message ?: "unknown")
            }
        }
    }
}
