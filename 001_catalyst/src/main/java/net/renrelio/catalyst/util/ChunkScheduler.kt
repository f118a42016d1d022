package net.renrelio.catalyst.util

import net.minecraft.class_761

/**
 * Drains chunk rebuild entries into the renderer's method_3295.
 *
 * `setBypassing(true)` stops the WorldRendererMixin feature injects from
 * re-queuing these calls; `setBypassing(false)` restores normal operation.
 */
object ChunkScheduler {

    /**
     * Holds the arguments of one method_3295 call so it can be replayed later.
     */
    data class ChunkEntry(val x: Int, val y: Int, val z: Int, val important: Boolean)

    fun drain(
        renderer: class_761,
        entries: Iterator<ChunkEntry>,
        setBypassing: (Boolean) -> Unit,
    ) {
        /**
         * Bypassing must be on for the whole loop so the replayed calls reach vanilla scheduling;
         * an exception from method_3295 would leave it on.
         */
        setBypassing(true)
        while (entries.hasNext()) {
            val e = entries.next()
            renderer.method_3295(e.x, e.y, e.z, e.important)
        }
        setBypassing(false)
    }

    /**
     * Drains from a non-blocking poll up to [max] items; stops early when poll returns null.
     * Returns the number of chunks actually queued.
     */
    fun drainLimited(
        renderer: class_761,
        max: Int,
        poll: () -> ChunkEntry?,
        setBypassing: (Boolean) -> Unit,
    ): Int {
        setBypassing(true)
        var count = 0
        // With max of zero or less, nothing is polled and 0 is returned, but bypassing is still
        // toggled.
        while (count < max) {
            val e = poll() ?: break
            renderer.method_3295(e.x, e.y, e.z, e.important)
            count++
        }
        // Cleared only after the loop, so entries left in the source are re-queued normally on
        // later calls.
        setBypassing(false)
        return count
    }
}
