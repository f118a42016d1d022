/*
 * Checks the parallel tick paths of AsyncEntityTick and AsyncBlockEntity by recording the threads
 * each entity or ticker was ticked on. Positions are 16 blocks apart, which puts each one in a
 * different chunk. init is called first in each test so the pool exists.
 */
package net.renrelio.catalyst.feature.impl.threading

import java.util.concurrent.ConcurrentHashMap
import net.minecraft.client.player.LocalPlayer
import net.minecraft.core.BlockPos
import net.minecraft.world.entity.Entity
import net.minecraft.world.level.block.entity.TickingBlockEntity
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class ParallelTickTest {
    @Test
    fun `AsyncEntityTick ticks each entity once, dependants on the calling thread`() {
        AsyncEntityTick.init()
        // Four plain entities in chunks x 0 to 3, plus a LocalPlayer that must tick on the calling
        // thread.
        val entities = (0 until 4).map { i -> object : Entity() { override fun blockPosition() = BlockPos(i * 16, 0, 0) } }
        val player = LocalPlayer()
        val ticks = ConcurrentHashMap<Entity, MutableList<Thread>>()

        AsyncEntityTick.tickEntitiesParallel(entities + player, { e ->
            ticks.computeIfAbsent(e) { java.util.Collections.synchronizedList(mutableListOf()) } += Thread.currentThread()
        }, { false }, { false })

        assertEquals(5, ticks.size)
        // Five keys with one thread each means every entity was ticked exactly once.
        assertEquals(listOf(1), ticks.values.map { it.size }.distinct())
        assertEquals(listOf(Thread.currentThread()), ticks[player])
    }

    @Test
    fun `AsyncBlockEntity ticks each live ticker once and prunes removed ones`() {
        AsyncBlockEntity.init()
        val counts = ConcurrentHashMap<Int, Int>()
        fun ticker(i: Int, removed: Boolean) = object : TickingBlockEntity {
            override fun tick() { counts.merge(i, 1, Int::plus) }
            override fun isRemoved() = removed
            override fun getPos() = BlockPos(i * 16, 0, -i * 16)
        }
        // Ticker 2 reports itself removed and must be neither ticked nor kept.
        val tickers = mutableListOf<TickingBlockEntity>(ticker(0, false), ticker(1, false), ticker(2, true), ticker(3, false))

        AsyncBlockEntity.tickParallel(tickers, true) { true }

        assertEquals(mapOf(0 to 1, 1 to 1, 3 to 1), counts)
        // The list passed in is changed in place, from four tickers to the three live ones.
        assertEquals(3, tickers.size)
    }

    /**
     * A ticker class named PistonMovingBlockEntity. The third test expects it to be ticked once on
     * the calling thread while the other tickers run on pool threads.
     */
    private class PistonMovingBlockEntity(val ticks: MutableList<Thread>) : TickingBlockEntity {
        override fun tick() { ticks += Thread.currentThread() }
        override fun isRemoved() = false
        override fun getPos() = BlockPos(0, 0, 0)
    }

    @Test
    fun `AsyncBlockEntity ticks an excluded ticker once on the calling thread, the rest on the pool`() {
        AsyncBlockEntity.init()
        val piston = java.util.Collections.synchronizedList(mutableListOf<Thread>())
        val others = java.util.Collections.synchronizedList(mutableListOf<Thread>())
        fun other(i: Int) = object : TickingBlockEntity {
            override fun tick() { others += Thread.currentThread() }
            override fun isRemoved() = false
            override fun getPos() = BlockPos(i * 16, 0, 0)
        }

        AsyncBlockEntity.tickParallel(mutableListOf(other(1), PistonMovingBlockEntity(piston), other(2)), true) { true }

        assertEquals(listOf(Thread.currentThread()), piston)
        assertEquals(2, others.size)
        // The calling thread is absent from others, so neither of the two other tickers ran on it.
        assertFalse(Thread.currentThread() in others)
    }
}
