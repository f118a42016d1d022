/*
 * On each client tick while enabled, checks heap usage and calls System.gc() once usage reaches
 * the threshold percentage and the cooldown since the last forced call has passed. Both settings
 * are read on every tick, so changes apply at once. Each forced call logs a running count, the
 * freed megabytes and the collection-count change taken from all garbage collector beans.
 */
package net.renrelio.catalyst.feature.impl

import java.lang.management.GarbageCollectorMXBean
import java.lang.management.ManagementFactory
import java.lang.management.MemoryMXBean
import java.util.concurrent.atomic.AtomicLong
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.feature.IntSetting
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

object GcPacer : FeatureBase() {

    override val id = "gc_pacer"
    override val page = "performance"
    override val group = "memory"
    override val enabledByDefault = true
    override val impact = OptionImpact.MEDIUM

    val threshold: IntSetting = intSetting(
        "threshold", 85, 50, 95, 5,
        impact = OptionImpact.MEDIUM
    ) { v -> "$v%" }

    val cooldown: IntSetting = intSetting(
        "cooldown", 10, 1, 60, 1,
        impact = OptionImpact.LOW
    ) { v -> "${v}s" }

    private val memoryBean: MemoryMXBean = ManagementFactory.getMemoryMXBean()
    private val gcBeans: List<GarbageCollectorMXBean> = ManagementFactory.getGarbageCollectorMXBeans()

    /**
     * Starts at 0, so the first check after startup always passes the cooldown.
     */
    private val lastGcTime = AtomicLong(0L)
    private val totalForced = AtomicLong(0L)
    @Volatile private var lastGcCount = 0L

    override fun init() {
        lastGcCount = currentGcCount()

        ClientTickEvents.END_CLIENT_TICK.register(ClientTickEvents.EndTick { _ ->
            if (!FeatureRegistry.isEnabled(id)) return@EndTick
            tick()
        })

        Logger.debug("GcPacer", "Initialized — threshold=%d%%, cooldown=%ds",
            threshold.value, cooldown.value)
    }

    private fun tick() {
        val now = System.currentTimeMillis()
        val elapsed = now - lastGcTime.get()
        val cooldownMs = cooldown.value * 1000L
        // The cheap time check runs first, so the heap is only read once per cooldown window at
        // most.
        if (elapsed < cooldownMs) return

        val heap = memoryBean.heapMemoryUsage
        val used = heap.used
        val max = heap.max

        // MemoryUsage reports max as -1 when it is undefined, and this guard also prevents
        // division by zero.
        if (max <= 0) return

        // Integer percent, truncated: 3400 MB used of 4000 MB gives 340000 / 4000 = 85, which
        // meets the default threshold of 85.
        val usagePercent = used * 100 / max
        if (usagePercent < threshold.value) {
            lastGcCount = currentGcCount()
            return
        }

        val gcCountBefore = currentGcCount()
        System.gc()
        val gcCountAfter = currentGcCount()

        lastGcTime.set(System.currentTimeMillis())
        totalForced.incrementAndGet()

        // This can be negative if allocation outpaced the collection, and dividing by 1048576
        // truncates toward zero.
        val freed = used - memoryBean.heapMemoryUsage.used
        val freedMb = freed / (1024 * 1024)
        // Counts whatever collections the beans recorded across the System.gc() call, including
        // one it triggered.
        val naturalGcs = gcCountAfter - gcCountBefore

        Logger.debug("GcPacer", "Forced GC #%d — heap was %d%%, freed %d MB, natural collections: %d",
            totalForced.get(), usagePercent, freedMb, naturalGcs)

        lastGcCount = currentGcCount()
    }

    private fun currentGcCount(): Long {
        var total = 0L
        for (bean in gcBeans) {
            // A bean returns -1 when its count is undefined, so that value is counted as 0.
            total += bean.collectionCount.coerceAtLeast(0)
        }
        return total
    }

    override fun onDisable() {
        Logger.debug("GcPacer", "Disabled — total forced GCs: %d", totalForced.get())
    }
}
