package net.renrelio.catalyst.util

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class Xoshiro256PlusPlusTest {
    @Test
    fun `nextInt(bound) covers the whole range`() {
        val random = Xoshiro256PlusPlus(42L)
        assertEquals((0 until 10).toSet(), (0 until 1000).map { random.nextInt(10) }.toSet())
    }
}
