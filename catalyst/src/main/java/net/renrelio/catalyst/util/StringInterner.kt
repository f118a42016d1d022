package net.renrelio.catalyst.util

import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Custom string interner with statistics tracking.
 * Backed by a synchronized WeakHashMap of WeakReferences, so neither key nor value keeps a
 * string alive.
 */
object StringInterner {

    private val cache: MutableMap<String, WeakReference<String>> = Collections.synchronizedMap(WeakHashMap())

    private val _hits = AtomicLong(0)
    private val _misses = AtomicLong(0)

    /**
     * Hits and misses are separate atomics, so reading both isn't one consistent snapshot.
     */
    val hits: Long get() = _hits.get()
    val misses: Long get() = _misses.get()
    val size: Int get() = cache.size

    /**
     * Returns the canonical instance of the given string.
     * If the string was previously interned, returns the cached instance.
     */
    fun intern(value: String): String {
        // A collected referent reads as null, counts as a miss, and its entry is overwritten.
        val existing = cache[value]?.get()
        if (existing != null) {
            _hits.incrementAndGet()
            return existing
        }
        _misses.incrementAndGet()
        cache[value] = WeakReference(value)
        return value
    }

    fun clear() {
        cache.clear()
        // Clearing also resets the hit and miss counters.
        _hits.set(0)
        _misses.set(0)
    }

    /** Remove dead (GC'd) references. Call periodically. */
    fun cleanup() {
        synchronized(cache) {
            val iter = cache.entries.iterator()
            while (iter.hasNext()) {
                if (iter.next().value.get() == null) iter.remove()
            }
        }
    }
}
