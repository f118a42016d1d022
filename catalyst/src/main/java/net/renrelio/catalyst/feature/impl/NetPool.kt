/*
 * Declares a memory feature that is on by default, takes effect after a game restart, and exposes
 * one pooled Netty buffer allocator that prefers direct memory. Only the first read of allocator
 * builds the pool; init and onDisable just log.
 */
package net.renrelio.catalyst.feature.impl

import io.netty.buffer.PooledByteBufAllocator
import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

object NetPool : FeatureBase() {
    override val id = "net_pool"
    override val page = "performance"
    override val group = "memory"
    override val enabledByDefault = true
    override val impact = OptionImpact.LOW
    override val applyEffect = ApplyEffect.RESTART_GAME

    /**
     * Kotlin's default lazy mode is synchronized, so this runs once even with concurrent first
     * reads. Every argument other than page size and max order keeps Netty's default.
     */
    val allocator: PooledByteBufAllocator by lazy {
        PooledByteBufAllocator(
            true, PooledByteBufAllocator.defaultNumHeapArena(), PooledByteBufAllocator.defaultNumDirectArena(),
            // 8 KiB pages, max order 11 (16 MiB chunks)
            8192, 11,
            PooledByteBufAllocator.defaultSmallCacheSize(),
            PooledByteBufAllocator.defaultNormalCacheSize(),
            PooledByteBufAllocator.defaultUseCacheForAllThreads()
        )
    }

    override fun init() { Logger.debug("NetPool", "Pooled network buffer allocator active — direct preferred") }
    override fun onDisable() { Logger.debug("NetPool", "Disabled") }
}
