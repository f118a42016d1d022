/*
 * Implements Minecraft's RandomSource with a 256-bit generator held in four Long words. The
 * constructor and setSeed fill the words with the same mixing chain. nextLong advances the state
 * one step, and every other draw is built from nextLong calls, so all methods share one sequence.
 */
package net.renrelio.catalyst.util

import net.minecraft.util.RandomSource
import net.minecraft.world.level.levelgen.PositionalRandomFactory
import net.minecraft.world.level.levelgen.SingleThreadedRandomSource

class Xoshiro256PlusPlus(seed: Long) : RandomSource {

    private var s0: Long
    private var s1: Long
    private var s2: Long
    private var s3: Long

    /**
     * Each state word comes from one more round of the same mix, chained from the previous word
     * after a golden-ratio step, so no seed (zero included) leaves all four words zero.
     */
    init {
        var z = seed
        z += -0x61c8864680b583ebL
        z = (z xor (z ushr 30)) * -0x40a7b892e31b1a47L
        s0 = z
        z += -0x61c8864680b583ebL
        z = (z xor (z ushr 30)) * -0x40a7b892e31b1a47L
        s1 = z
        z += -0x61c8864680b583ebL
        z = (z xor (z ushr 30)) * -0x40a7b892e31b1a47L
        s2 = z
        z += -0x61c8864680b583ebL
        z = (z xor (z ushr 30)) * -0x40a7b892e31b1a47L
        s3 = z
    }

    private fun rotl(x: Long, k: Int): Long = (x shl k) or (x ushr (64 - k))

    override fun nextLong(): Long {
        // The output and t are taken from the words before the update, so the xor steps below must
        // keep this order.
        val result = rotl(s0 + s3, 23) + s0
        val t = s1 shl 17

        s2 = s2 xor s0
        s3 = s3 xor s1
        s1 = s1 xor s2
        s0 = s0 xor s3
        s2 = s2 xor t
        s3 = rotl(s3, 45)
        return result
    }

    /**
     * Takes the upper 32 bits of the 64-bit draw.
     */
    override fun nextInt(): Int = (nextLong() ushr 32).toInt()

    override fun nextInt(bound: Int): Int {
        if (bound <= 0) {
            throw IllegalArgumentException("Bound must be positive")
        }
        val n = bound.toLong()
        // The high 32 bits of draw×bound give the result; the low 32 bits decide rejection. t is
        // computed only when l < n because t is always below n. For bound 3, t = (2^32 − 3) % 3 =
        // 1, so only a low part of 0 is redrawn.
        var r = (nextLong() ushr 32) * n
        var l = r and 0xffffffff
        if (l < n) {
            val t = ((1L shl 32) - n) % n
            while (l < t) {
                r = (nextLong() ushr 32) * n
                l = r and 0xffffffff
            }
        }
        return (r ushr 32).toInt()
    }

    override fun nextBoolean(): Boolean = (nextLong() and 1) != 0L

    /**
     * Uses the top 24 bits, and nextDouble the top 53, times a fixed scale.
     */
    override fun nextFloat(): Float = (nextLong() ushr 40) * 5.9604645E-8f

    override fun nextDouble(): Double = (nextLong() ushr 11) * 1.1102230246251565E-16

    override fun nextGaussian(): Double {
        var v1 = 0.0
        var v2 = 0.0
        var s = 0.0
        // Repeats until the point lies strictly inside the unit circle and off the origin, since
        // log(s) / s needs 0 < s < 1; v2 is never returned.
        do {
            v1 = 2.0 * nextDouble() - 1.0
            v2 = 2.0 * nextDouble() - 1.0
            s = v1 * v1 + v2 * v2
        } while (s >= 1.0 || s == 0.0)
        val multiplier = StrictMath.sqrt(-2.0 * StrictMath.log(s) / s)
        return v1 * multiplier
    }

    /**
     * Matches the constructor exactly, so setSeed(x) restarts the sequence of a new
     * Xoshiro256PlusPlus(x).
     */
    override fun setSeed(seed: Long) {
        var z = seed
        z += -0x61c8864680b583ebL
        z = (z xor (z ushr 30)) * -0x40a7b892e31b1a47L
        s0 = z
        z += -0x61c8864680b583ebL
        z = (z xor (z ushr 30)) * -0x40a7b892e31b1a47L
        s1 = z
        z += -0x61c8864680b583ebL
        z = (z xor (z ushr 30)) * -0x40a7b892e31b1a47L
        s2 = z
        z += -0x61c8864680b583ebL
        z = (z xor (z ushr 30)) * -0x40a7b892e31b1a47L
        s3 = z
    }

    /**
     * Seeding the child consumes one draw, which changes this generator's later output.
     */
    override fun fork(): RandomSource = Xoshiro256PlusPlus(nextLong())

    override fun forkPositional(): PositionalRandomFactory {
        // Positional forks come from a SingleThreadedRandomSource, not from this algorithm.
        return SingleThreadedRandomSource(nextLong()).forkPositional()
    }
}
