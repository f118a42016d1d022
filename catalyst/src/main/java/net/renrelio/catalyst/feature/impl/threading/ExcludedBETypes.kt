package net.renrelio.catalyst.feature.impl.threading

import net.minecraft.world.level.block.entity.TickingBlockEntity

/**
 * Shared exclusion list for async block entity ticking.
 *
 * Tickers whose class name contains any pattern in this set (case-insensitive) are excluded.
 */
internal object ExcludedBETypes {
    /**
     * Matching is by substring, so "SculkSensorBlockEntity" already covers
     * "CalibratedSculkSensorBlockEntity". Any class whose simple name contains an entry is
     * excluded.
     */
    val PATTERNS: Set<String> = setOf(
        "PistonMovingBlockEntity",
        "SpawnerBlockEntity",
        "MobSpawnerBlockEntity",
        "SculkShriekerBlockEntity",
        "SculkSensorBlockEntity",
        "CalibratedSculkSensorBlockEntity",
        "CommandBlockEntity",
        "JigsawBlockEntity",
    )

    /**
     * Returns true if this ticker's class name matches one of the excluded patterns
     */
    fun isExcluded(ticker: TickingBlockEntity): Boolean {
        // simpleName is empty for anonymous classes, so those never match and are never excluded.
        val name = ticker.javaClass.simpleName
        return PATTERNS.any { name.contains(it, ignoreCase = true) }
    }
}
