package net.renrelio.catalyst.util

import java.lang.ref.SoftReference
import java.util.HashMap

import net.minecraft.core.BlockPos

/**
 * Thread-local scratch-buffer pool to avoid repeated allocation.
 * All callers MUST treat pooled instances as ephemeral: use them and let them go within
 * the same frame. Do not store references.
 */
object ScratchPool {

    /**
     * Soft references let the GC reclaim the buffers under memory pressure; the next call
     * reallocates.
     */
    private val blockPosPool = ThreadLocal<SoftReference<BlockPos.MutableBlockPos>>()
    private val byteArrayPools = ThreadLocal<SoftReference<HashMap<Int, ByteArray>>>()

    fun mutableBlockPos(): BlockPos.MutableBlockPos {
        val ref = blockPosPool.get()
        var cached = ref?.get()
        if (cached == null) {
            cached = BlockPos.MutableBlockPos()
            blockPosPool.set(SoftReference(cached))
        }
        // Every call on one thread returns the same instance, so nested use overwrites the outer
        // caller's position.
        return cached
    }

    fun byteArray(size: Int): ByteArray {
        val ref = byteArrayPools.get()
        var map = ref?.get()
        if (map == null) {
            map = HashMap()
            byteArrayPools.set(SoftReference(map))
        }
        // A repeated size on one thread returns the same array with its old contents, not zeroed.
        return map.getOrPut(size) { ByteArray(size) }
    }

    fun clear() {
        // Affects only the calling thread's pool.
        blockPosPool.remove()
        byteArrayPools.remove()
    }
}
