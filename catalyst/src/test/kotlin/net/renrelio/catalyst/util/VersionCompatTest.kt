/*
 * Checks that VersionCompat.invokeMethod matches a boxed Integer to substring(int) and a null
 * argument to equals(Object).
 */
package net.renrelio.catalyst.util

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class VersionCompatTest {
    @Test
    fun `invokeMethod finds a method by a primitive parameter and by a null argument`() {
        assertEquals("bc", VersionCompat.invokeMethod("abc", "substring", String::class.java, 1))
        assertEquals(false, VersionCompat.invokeMethod("abc", "equals", Any::class.java, null))
    }
}
