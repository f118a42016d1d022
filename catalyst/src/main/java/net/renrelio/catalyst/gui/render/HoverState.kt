/*
 * Turns a hover flag into a 0-to-1 multiplier that ramps up over durationMs after entering and
 * back down after leaving. It uses wall-clock timestamps of the last change. update must run with
 * the current hover test so that changes get stamped.
 */
package net.renrelio.catalyst.gui.render

/**
 * Smart hover multiplier.
 */
class HoverState(private val durationMs: Float = 200f) {
    private var hovered = false
    private var startTime = -1L
    private var stopTime = -1L

    fun update(isHovered: Boolean) {
        val now = System.currentTimeMillis()
        if (isHovered && !hovered) startTime = now
        else if (!isHovered && hovered) stopTime = now
        hovered = isHovered
    }

    fun multiplier(): Float = if (hovered) {
        if (startTime < 0) 0f else {
            val now = System.currentTimeMillis()
            ((now - startTime) / durationMs).coerceIn(0f, 1f)
        }
    } else {
        // Before any exit, stopTime is -1, so this branch reads 0.
        if (stopTime < 0) 0f else {
            val now = System.currentTimeMillis()
            (1f - (now - stopTime) / durationMs).coerceIn(0f, 1f)
        }
    }
}
