/*
 * Runs a client resource-pack reload on its own single-thread daemon executor, then re-renders
 * visible chunks on a later tick. reloadAsync claims the loading flag, rescans and opens the
 * selected packs, and passes them to the resource manager's createReload; its completion sets
 * needsRerender. tick consumes that flag, reloads visible chunks and only then clears loading, so
 * it needs to be called regularly or no new reload can start. Disabling shuts the executor down,
 * and enabling replaces it.
 */
package net.renrelio.catalyst.feature.impl

import java.util.concurrent.Executors
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

import net.minecraft.client.Minecraft
import net.minecraft.client.ResourceLoadStateTracker
import net.minecraft.server.packs.resources.ReloadableResourceManager
import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.ChunkReloadUtil
import net.renrelio.catalyst.util.Logger

object AsyncReload : FeatureBase() {
    override val id = "async_reload"
    override val page = "performance"
    override val group = "resources"
    override val enabledByDefault = true
    override val impact = OptionImpact.MEDIUM
    override fun init() { Logger.debug("AsyncReload", "Feature initialized") }
    private var executor: ExecutorService = createExecutor()
    /**
     * Allows one reload at a time; it is cleared by tick after the re-render, or directly on
     * failure.
     */
    private val loading = AtomicBoolean(false)
    /**
     * Written by the completion callback's thread and read by tick.
     */
    @Volatile private var needsRerender = false
    /** A disable shuts the executor down, so re-enabling starts a new one. */
    override fun onEnable() {
        if (executor.isShutdown) executor = createExecutor()
    }
    /**
     * After shutdownNow the executor cannot accept work until onEnable replaces it.
     */
    override fun onDisable() {
        needsRerender = false
        executor.shutdownNow()
        Logger.debug("AsyncReload", "Disabled, executor shut down")
    }
    val isLoading: Boolean get() = loading.get()
    fun reloadAsync(): Boolean {
        // getAndSet returns the old value, so a call made while a reload is running returns false
        // and does nothing.
        if (loading.getAndSet(true)) return false
        val client = Minecraft.getInstance()
        try {
            Logger.info("AsyncReload", "Starting background reload")
            client.resourcePackRepository.reload()
            val packs = client.resourcePackRepository.openAllSelected()
            // Tracker failures are only logged so they cannot abort the reload.
            try { client.reloadStateTracker.startReload(ResourceLoadStateTracker.ReloadReason.UNKNOWN, packs) }
            catch (t: Throwable) { Logger.debug("AsyncReload", "startReload tracker failed: %s", t.message ?: "Unknown") }
            val resMgr = client.resourceManager as ReloadableResourceManager
            // Background work runs on this feature's executor, with the client as the game-thread
            // executor.
            val reload = resMgr.createReload(executor, client, Minecraft.RESOURCE_RELOAD_INITIAL_TASK, packs)
            reload.done().thenRun {
                try {
                    try { client.reloadStateTracker.finishReload() }
                    catch (t: Throwable) { Logger.debug("AsyncReload", "finishReload tracker failed: %s", t.message ?: "Unknown") }
                    try { client.downloadedPackSource.onReloadSuccess() }
                    catch (t: Throwable) { Logger.debug("AsyncReload", "onReloadSuccess failed: %s", t.message ?: "Unknown") }
                    Logger.info("AsyncReload", "Background reload finished")
                } finally { needsRerender = true }
            }.exceptionally { t ->
                Logger.error("AsyncReload", "Reload failed: %s", t.message ?: "Unknown error")
                loading.set(false)
                null
            }
            // True means the reload started, not that it finished.
            return true
        } catch (t: Throwable) {
            Logger.error("AsyncReload", "Background reload failed: %s", t.message ?: "Unknown error")
            // Releases the flag after a synchronous failure so a later call can retry.
            loading.set(false)
            return false
        }
    }
    fun tick() {
        if (!needsRerender) return
        needsRerender = false
        try { ChunkReloadUtil.reloadVisible() }
        catch (t: Throwable) { Logger.debug("AsyncReload", "Chunk re-render failed: %s", t.message ?: "Unknown") }
        loading.set(false)
    }
    /**
     * Daemon thread, so a pending reload does not keep the JVM alive.
     */
    private fun createExecutor(): ExecutorService = Executors.newSingleThreadExecutor { r -> Thread(r, "catalyst-pack-reload").apply { isDaemon = true } }
}
