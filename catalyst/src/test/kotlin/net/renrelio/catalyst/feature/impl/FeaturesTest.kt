/*
 * Exercises single features by calling their init, settings, hooks and events directly instead of
 * through full startup. Each test turns on its own feature and sets the values it needs. Feature
 * objects and FeatureRegistry are singletons, so values such as GcPacer's threshold remain set
 * after a test ends.
 */
package net.renrelio.catalyst.feature.impl

import com.sun.management.GarbageCollectionNotificationInfo
import java.lang.management.ManagementFactory
import java.util.concurrent.atomic.AtomicInteger
import javax.management.NotificationEmitter
import javax.management.openmbean.CompositeData
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents
import net.minecraft.client.Minecraft
import net.minecraft.client.server.IntegratedServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.Mob
import net.minecraft.world.entity.ai.goal.Goal
import net.minecraft.world.entity.ai.goal.WrappedGoal
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.feature.SupportStatus
import net.renrelio.catalyst.util.RenderBackend
import net.renrelio.catalyst.util.StringInterner
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FeaturesTest {
    /**
     * Two empty Goal classes that differ only in name. After ENTITY_LOAD the PanicGoal entry is
     * gone and the TemptGoal entry is kept.
     */
    private class PanicGoal : Goal()
    private class TemptGoal : Goal()

    @Test
    fun `LeafCulling keeps the chosen mode in the feature values`() {
        /**
         * createOptions gives options of unknown value type, so the first one is cast to the mode
         * option.
         */
        @Suppress("UNCHECKED_CAST")
        val mode = LeafCulling.createOptions().first() as net.renrelio.catalyst.gui.options.Option<LeafCullingMode>
        mode.value = LeafCullingMode.VERTICAL
        mode.apply()
        /**
         * The default -1 is not a valid ordinal, so a missing key fails the check instead of
         * matching.
         */
        assertEquals(LeafCullingMode.VERTICAL.ordinal, FeatureRegistry.getConfigInt("leaf_culling.mode", -1))
        LeafCulling.init()
        assertEquals(LeafCullingMode.VERTICAL, LeafCulling.currentMode())
    }

    @Test
    fun `FastQuit halts the server on its save thread and waitForSave waits for it`() {
        var haltedOn: String? = null
        val server = object : IntegratedServer() {
            override fun halt(waitForShutdown: Boolean) {
                // The 200 ms sleep keeps the save running long enough for isSaving to read true
                // right after submitStop.
                Thread.sleep(200)
                haltedOn = Thread.currentThread().name
            }
        }
        FastQuit.submitStop(server)
        assertTrue(FastQuit.isSaving())
        FastQuit.waitForSave()
        assertEquals("catalyst-world-save", haltedOn)
        assertFalse(FastQuit.isSaving())
        FastQuit.onDisable()
    }

    @Test
    fun `EntityAiOptimizer swaps the look control and strips passive goals on ENTITY_LOAD`() {
        FeatureRegistry.setEnabled("entity_ai", true)
        EntityAiOptimizer.removePassiveGoals.value = true
        EntityAiOptimizer.init()
        val cow = Mob(EntityType.COW)
        // The look target is set before the swap. A wantedZ of 3.0 afterwards shows the
        // replacement control keeps it.
        cow.lookControl.setLookAt(1.0, 2.0, 3.0)
        val tempt = TemptGoal()
        cow.goalSelector.availableGoals += listOf(WrappedGoal(1, PanicGoal()), WrappedGoal(2, tempt))

        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(cow, ServerLevel())

        assertTrue(cow.lookControl is EntityAiOptimizer.FastLookControl)
        assertEquals(3.0, cow.lookControl.wantedZ)
        assertEquals(listOf<Goal>(tempt), cow.goalSelector.availableGoals.map { it.goal })
    }

    @Test
    fun `GlContextHint is unsupported under Vulkan`() {
        RenderBackend.forceVulkan()
        assertEquals(SupportStatus.UnsupportedRenderer("catalyst.status.requires_opengl"), GlContextHint.supportStatus())
    }

    @Test
    fun `GcPacer forces a collection only at its threshold and not again within its cooldown`() {
        // Only collections that System.gc() caused count, so natural ones can't disturb the test.
        val forced = AtomicInteger()
        ManagementFactory.getGarbageCollectorMXBeans().forEach { bean ->
            (bean as NotificationEmitter).addNotificationListener({ n, _ ->
                val info = GarbageCollectionNotificationInfo.from(n.userData as CompositeData)
                if (info.gcCause == "System.gc()") forced.incrementAndGet()
            }, null, null)
        }
        // GC notifications arrive on another thread, so each tick is followed by a 500 ms wait
        // before the running count is read.
        val forcedAfterTick = { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(Minecraft.getInstance()); Thread.sleep(500); forced.get() }
        FeatureRegistry.setEnabled("gc_pacer", true)
        GcPacer.init()
        GcPacer.cooldown.value = 0
        // With cooldown 0, a threshold of 101 forces nothing on one tick, while a threshold of 0
        // forces exactly one collection.
        GcPacer.threshold.value = 101
        assertEquals(0, forcedAfterTick())
        GcPacer.threshold.value = 0
        assertEquals(1, forcedAfterTick())
        // With a cooldown of 60 the next tick falls inside it, so the count stays at 1 even though
        // the threshold is still 0.
        GcPacer.cooldown.value = 60
        assertEquals(1, forcedAfterTick())
    }

    @Test
    fun `AsyncReload reloads on its own thread, refuses a second call meanwhile, re-renders once on the tick after, and reloads again once turned off and on`() {
        val renderer = Minecraft.getInstance().levelRenderer
        val before = renderer.rebuilds
        assertTrue(AsyncReload.reloadAsync())
        // The second call comes while the first reload is still loading, and it is refused.
        assertFalse(AsyncReload.reloadAsync())
        assertTrue(Thread.getAllStackTraces().keys.any { it.name == "catalyst-pack-reload" })
        // Polls up to 100 times, 10 ms apart, calling tick while loading. Afterwards, one further
        // tick must add no rebuild, and an off/on cycle must allow a second reload.
        repeat(100) { if (AsyncReload.isLoading) { Thread.sleep(10); AsyncReload.tick() } }
        assertFalse(AsyncReload.isLoading)
        assertEquals(before + 1, renderer.rebuilds)
        AsyncReload.tick()
        assertEquals(before + 1, renderer.rebuilds)
        AsyncReload.onDisable()
        AsyncReload.onEnable()
        assertTrue(AsyncReload.reloadAsync())
        repeat(100) { if (AsyncReload.isLoading) { Thread.sleep(10); AsyncReload.tick() } }
        assertEquals(before + 2, renderer.rebuilds)
    }

    @Test
    fun `StringInterner hands back the first equal instance, lets go of strings nothing else holds, and InternIds onDisable empties it`() {
        // Building each string from a char array gives two distinct instances with equal contents;
        // two literals would be the same object.
        val first = String("minecraft".toCharArray())
        val second = String("minecraft".toCharArray())
        assertSame(first, StringInterner.intern(first))
        assertSame(first, StringInterner.intern(second))
        // InternIds.onDisable empties the interner, so second becomes the instance handed back
        // next.
        InternIds.onDisable()
        assertSame(second, StringInterner.intern(second))
        repeat(1000) { StringInterner.intern("id$it") }
        // Runs up to 20 rounds of System.gc and a 10 ms pause, stopping once the size falls to 1.
        // After cleanup, a size below 1000 shows at least one unreferenced string was dropped.
        repeat(20) { if (StringInterner.size > 1) { System.gc(); Thread.sleep(10) } }
        StringInterner.cleanup()
        assertTrue(StringInterner.size < 1000)
    }
}
