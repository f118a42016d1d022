package net.renrelio.catalyst.feature.impl

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.feature.IntSetting
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

object BiomeCache : FeatureBase() {

    override val id = "biome_cache"
    override val page = "performance"
    override val group = "memory"
    override val enabledByDefault = true
    override val impact = OptionImpact.MEDIUM

    // ── Settings ──────────────────────────────────────────────────────

    val ttl: IntSetting = intSetting("ttl", 200, 20, 1000, 20, OptionImpact.LOW) { "${it / 20}s" }

    // ── State ─────────────────────────────────────────────────────────

    private val grassCache = ConcurrentHashMap<Long, CachedColor>()
    private val foliageCache = ConcurrentHashMap<Long, CachedColor>()
    private val waterCache = ConcurrentHashMap<Long, CachedColor>()

    private var tickCounter = 0
    private val _hits = AtomicLong(0)
    private val _misses = AtomicLong(0)

    val hits get() = _hits.get()
    val misses get() = _misses.get()

    // ── Lifecycle ──────────────────────────────────────────────────────

    override fun init() {
        ClientTickEvents.END_CLIENT_TICK.register(ClientTickEvents.EndTick { _ ->
            if (!FeatureRegistry.isEnabled(id)) return@EndTick
            // The counter only advances while the feature is enabled, so TTL counts enabled ticks
            // only.
            tickCounter++
            // Periodic eviction: every 100 ticks (~5 sec)
            if (tickCounter % 100 == 0) evictStale()
        })
        Logger.debug("BiomeCache", "Biome color cache active — TTL=%d ticks", ttl.value)
    }

    override fun onDisable() {
        clearAll()
        Logger.debug("BiomeCache", "Disabled, caches cleared")
    }

    // ── Public API ─────────────────────────────────────────────────────

    /** Returns cached grass color, or null on miss. */
    fun getGrass(sectionKey: Long): Int? = getCached(grassCache, sectionKey)

    /** Returns cached foliage color, or null on miss. */
    fun getFoliage(sectionKey: Long): Int? = getCached(foliageCache, sectionKey)

    /** Returns cached water color, or null on miss. */
    fun getWater(sectionKey: Long): Int? = getCached(waterCache, sectionKey)

    /** Stores computed grass color into cache. */
    fun putGrass(sectionKey: Long, color: Int) = putCached(grassCache, sectionKey, color)

    /** Stores computed foliage color into cache. */
    fun putFoliage(sectionKey: Long, color: Int) = putCached(foliageCache, sectionKey, color)

    /** Stores computed water color into cache. */
    fun putWater(sectionKey: Long, color: Int) = putCached(waterCache, sectionKey, color)

    /** Packs 3D section coords into a single Long key. */
    fun packSectionKey(x: Int, y: Int, z: Int): Long {
        // x takes the top 22 bits (42–63), y 20 bits (22–41) and z the low 22 bits. Values outside
        // those widths wrap, so distant coordinates can share a key with nearer ones.
        return ((x and 0x3FFFFF).toLong() shl 42) or
               ((y and 0xFFFFF).toLong() shl 22) or
               (z and 0x3FFFFF).toLong()
    }

    /** Invalidate all cache entries for a specific chunk. */
    fun invalidateChunk(cx: Int, cz: Int) {
        // Iterate and remove entries whose section X/Z matches the chunk
        val keysToRemove = mutableListOf<Long>()
        for (key in grassCache.keys) {
            // An arithmetic shift on the top field sign-extends x, so x = -1 reads back as -1.
            val kx = (key shr 42).toInt()
            // Sign-extend the low 22 bits so negative Z coordinates compare correctly
            val kz = ((key shl 42) shr 42).toInt()
            // Keys hold section x/z, which equal the chunk's cx/cz.
            if (kx == cx && kz == cz) keysToRemove.add(key)
        }
        // Only keys found in grassCache are collected, and each is removed from all three caches.
        for (key in keysToRemove) {
            grassCache.remove(key)
            foliageCache.remove(key)
            waterCache.remove(key)
        }
    }

    // ── Internal ──────────────────────────────────────────────────────

    private fun getCached(cache: ConcurrentHashMap<Long, CachedColor>, key: Long): Int? {
        val entry = cache[key]
        if (entry == null) {
            _misses.incrementAndGet()
            return null
        }
        // Check TTL
        if (tickCounter - entry.tick > ttl.value) {
            cache.remove(key)
            _misses.incrementAndGet()
            return null
        }
        _hits.incrementAndGet()
        return entry.color
    }

    private fun putCached(cache: ConcurrentHashMap<Long, CachedColor>, key: Long, color: Int) {
        // Writing a key again overwrites the color and restarts its age from the current tick.
        cache[key] = CachedColor(color, tickCounter)
    }

    /** Evicts entries older than TTL — O(n) but only runs every 100 ticks. */
    private fun evictStale() {
        val threshold = tickCounter - ttl.value
        evictFrom(grassCache, threshold)
        evictFrom(foliageCache, threshold)
        evictFrom(waterCache, threshold)
    }

    private fun evictFrom(cache: ConcurrentHashMap<Long, CachedColor>, threshold: Int) {
        val iter = cache.entries.iterator()
        while (iter.hasNext()) {
            // This matches the getCached expiry rule, since tick < tickCounter - ttl is the same
            // as age > ttl.
            if (iter.next().value.tick < threshold) iter.remove()
        }
    }

    private fun clearAll() {
        grassCache.clear()
        foliageCache.clear()
        waterCache.clear()
        // The hit and miss statistics are reset together with the cached entries.
        _hits.set(0)
        _misses.set(0)
    }

    private data class CachedColor(val color: Int, val tick: Int)
}
