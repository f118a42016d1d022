package net.renrelio.catalyst.util

import net.minecraft.client.renderer.LevelRenderer

object ChunkScheduler {
    /**
     * important is passed unchanged as setSectionDirty's last argument.
     */
    data class ChunkEntry(val x: Int, val y: Int, val z: Int, val important: Boolean)

    /**
     * Synchronously marks every entry as dirty via [LevelRenderer.setSectionDirty],
     * calling [setBypassing] with true before the batch and with false after it.
     */
    fun drain(
        renderer: LevelRenderer,
        entries: Iterator<ChunkEntry>,
        setBypassing: (Boolean) -> Unit
    ) {
        setBypassing(true)
        /**
         * Consumes the iterator fully; an empty iterator still toggles setBypassing true then
         * false.
         */
        while (entries.hasNext()) {
            val e = entries.next()
            renderer.setSectionDirty(e.x, e.y, e.z, e.important)
        }
        setBypassing(false)
    }

    /**
     * Drains only up to [max] entries from [poll].
     * @return the number of entries actually processed.
     */
    fun drainLimited(
        renderer: LevelRenderer,
        max: Int,
        poll: () -> ChunkEntry?,
        setBypassing: (Boolean) -> Unit
    ): Int {
        var count = 0
        setBypassing(true)
        // With max <= 0 nothing is polled, yet setBypassing is still toggled.
        while (count < max) {
            // A null from poll ends the batch early, so the return value can be below max.
            val entry = poll() ?: break
            renderer.setSectionDirty(entry.x, entry.y, entry.z, entry.important)
            count++
        }
        setBypassing(false)
        return count
    }
}
