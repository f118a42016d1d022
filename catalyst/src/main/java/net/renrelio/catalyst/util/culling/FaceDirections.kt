/*
 * Supplies direction arrays for face loops. ALL holds every direction, and excluding returns the
 * other five directions from prebuilt arrays, so no array is allocated per call.
 */
package net.renrelio.catalyst.util.culling

import kotlin.jvm.JvmStatic

import net.minecraft.core.Direction

object FaceDirections {
    val ALL: Array<Direction> = Direction.values()

    /**
     * Each value keeps the DOWN, UP, NORTH, SOUTH, WEST, EAST order with its key removed.
     */
    private val EXCLUDING: Map<Direction, Array<Direction>> = mapOf(
        Direction.DOWN to arrayOf(Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST),
        Direction.UP to arrayOf(Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST),
        Direction.NORTH to arrayOf(Direction.DOWN, Direction.UP, Direction.SOUTH, Direction.WEST, Direction.EAST),
        Direction.SOUTH to arrayOf(Direction.DOWN, Direction.UP, Direction.NORTH, Direction.WEST, Direction.EAST),
        Direction.WEST to arrayOf(Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.EAST),
        Direction.EAST to arrayOf(Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST)
    )

    @JvmStatic
    fun excluding(excluding: Direction): Array<Direction> {
        // The same array instances are handed to every caller, so callers must not modify them.
        return EXCLUDING[excluding] ?: ALL
    }
}
