package net.renrelio.catalyst.gui.screens

object EntryAnimation {

    private const val FADE_MS = 120f
    private const val STAGGER_MS = 20f

    private var played = false
    private var startMs = 0L

    /** Starts the animation; later calls do nothing until [reset]. */
    fun onScreenOpen() {
        // The played flag makes repeated opens keep the first start time until reset.
        if (played) return
        played = true
        startMs = System.currentTimeMillis()
    }

    /** True while the entry animation is still in progress. */
    fun isActive(): Boolean {
        // A startMs of 0 means the animation was never started or has been reset.
        if (startMs == 0L) return false
        return (System.currentTimeMillis() - startMs) < 1720L
    }

    /** Returns alpha [0,1] for the given row index. Returns 1f if no animation. */
    fun rowAlpha(rowIndex: Int): Float {
        if (startMs == 0L) return 1f
        val elapsed = (System.currentTimeMillis() - startMs).toFloat()
        val rowStart = rowIndex * STAGGER_MS
        // Each row starts 20ms after the previous one and fades over 120ms. For example, row 3
        // starts at 60ms, so at 120ms elapsed its alpha is (120 - 60) / 120 = 0.5.
        return ((elapsed - rowStart) / FADE_MS).coerceIn(0f, 1f)
    }

    /** Reset so the animation plays again on the next [onScreenOpen]. */
    fun reset() {
        played = false
        startMs = 0L
    }
}
