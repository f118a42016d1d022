/*
 * Turns a pressed flag into a 0-to-1 multiplier, with an 80 ms default. It rises over durationMs
 * after the press and falls back after the release. Only changes passed to update get stamped, and
 * multiplier reads the clock on each call.
 */
package net.renrelio.catalyst.gui.render

/**
 * Press multiplier with a short default activation time.
 */
class PressState(private val durationMs: Float = 80f) {
    private var pressed = false
    private var pressTime = -1L
    private var releaseTime = -1L

    fun update(isPressed: Boolean) {
        val now = System.currentTimeMillis()
        if (isPressed && !pressed) pressTime = now
        else if (!isPressed && pressed) releaseTime = now
        pressed = isPressed
    }

    fun multiplier(): Float = if (pressed) {
        if (pressTime < 0) 0f else {
            val now = System.currentTimeMillis()
            ((now - pressTime) / durationMs).coerceIn(0f, 1f)
        }
    } else {
        // Until the first release, releaseTime is -1, so this branch reads 0.
        if (releaseTime < 0) 0f else {
            val now = System.currentTimeMillis()
            (1f - (now - releaseTime) / durationMs).coerceIn(0f, 1f)
        }
    }
}
