/*
 * Checks Xoshiro256PlusPlus: nextInt(bound) reaches every value and spreads evenly for a large
 * bound, and a zero seed, given to the constructor or to setSeed, still gives nonzero output.
 */
package net.renrelio.catalyst.util

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test

class Xoshiro256PlusPlusTest {
    @Test
    fun `nextInt(bound) covers the whole range`() {
        val random = Xoshiro256PlusPlus(42L)
        assertEquals((0 until 10).toSet(), (0 until 1000).map { random.nextInt(10) }.toSet())
    }

    @Test
    fun `nextInt(bound) rejects the biased low range of a large bound`() {
        val random = Xoshiro256PlusPlus(7L)
        // 3 shl 29 is 1,610,612,736; in 30,000 draws each residue mod 3 should come up about
        // 10,000 times, within 600.
        val residues = (0 until 30000).groupingBy { random.nextInt(3 shl 29) % 3 }.eachCount()
        assertEquals(setOf(0, 1, 2), residues.keys)
        residues.values.forEach { assertEquals(10000.0, it.toDouble(), 600.0) }
    }

    @Test
    fun `seed zero, given or set, still gives random output`() {
        val random = Xoshiro256PlusPlus(0L)
        assertNotEquals(0L, random.nextLong())
        random.setSeed(0L)
        assertNotEquals(0L, random.nextLong())
    }
}
