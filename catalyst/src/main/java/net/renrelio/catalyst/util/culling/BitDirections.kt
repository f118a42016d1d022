/*
 * Reads and writes single flag bits in a byte; each call changes or checks only the bit at index.
 */
package net.renrelio.catalyst.util.culling

import kotlin.jvm.JvmStatic

object BitDirections {
    @JvmStatic
    fun set(bits: Byte, index: Int): Byte {
        return (bits.toInt() or (1 shl index)).toByte()
    }

    @JvmStatic
    fun unset(bits: Byte, index: Int): Byte {
        return (bits.toInt() and (1 shl index).inv()).toByte()
    }

    @JvmStatic
    fun get(bits: Byte, index: Int): Boolean {
        return ((bits.toInt() shr index) and 1) != 0
    }

    /**
     * 0b111111 sets bits 0 through 5.
     */
    const val ALL_DIRECTIONS: Byte = 0b111111
}
