/*
 * Stops the integrated server with halt(true) on a dedicated save thread so the caller is not
 * blocked, and reports the start, the completion time or a failure as a system toast when
 * notifications are on. submitStop raises the saving flag and records the pending Future; the
 * worker clears both when halt returns or throws. waitForSave and onDisable block on that Future
 * for up to 30 seconds; onDisable then discards the executor, which onEnable recreates.
 */
package net.renrelio.catalyst.feature.impl

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.components.toasts.SystemToast
import net.minecraft.client.server.IntegratedServer
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.feature.BoolSetting
import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

/**
 * Fast Quit - runs IntegratedServer.halt(true) on a background thread and
 * shows the save progress in a SystemToast.
 */
object FastQuit : FeatureBase() {

    override val id = "fast_quit"
    override val page = "performance"
    override val group = "resources"
    override val enabledByDefault = true
    override val impact = OptionImpact.MEDIUM

    /**
     * When false, updateToast returns at once, so no saving, done or failure toasts appear;
     * logging is unaffected.
     */
    val showNotifications: BoolSetting = boolSetting("notifications", true)

    /**
     * Single worker thread; null after onDisable and rebuilt by onEnable, so submitStop checks
     * both null and shutdown.
     */
    private var executor: ExecutorService? = createExecutor()
    private val saving = AtomicBoolean(false)
    private val saveFuture = AtomicReference<Future<*>?>(null)
    /**
     * Set on the calling thread before submit; the worker reads it to time halt(true).
     */
    private var saveStartTime = 0L

    override fun init() {
        Logger.debug("FastQuit", "Feature initialized")
    }

    override fun onEnable() {
        // The != false test is true both when the executor is null and when it is shut down.
        if (executor?.isShutdown != false) {
            executor = createExecutor()
            Logger.debug("FastQuit", "Executor recreated on re-enable")
        }
    }

    override fun onDisable() {
        val pending = saveFuture.get()
        // Waiting first lets a running halt finish, since shutdownNow below interrupts the worker.
        if (pending != null && !pending.isDone) {
            try {
                Logger.debug("FastQuit", "Waiting up to 30s for background save before shutdown")
                pending.get(30, TimeUnit.SECONDS)
            } catch (t: Throwable) {
                Logger.warn("FastQuit", "Save wait interrupted during disable: %s", t.message ?: "Unknown")
            }
        }

        executor?.shutdownNow()
        executor = null
        Logger.debug("FastQuit", "Disabled, executor shut down")
    }

    fun isSaving(): Boolean = saving.get()

    /** Offloads halt(true) to the background save thread. */
    fun submitStop(server: IntegratedServer) {
        val exec = executor
        if (exec == null) {
            Logger.warn("FastQuit", "Cannot start background save: executor unavailable")
            return
        }
        if (exec.isShutdown) {
            Logger.warn("FastQuit", "Cannot start background save: executor is shut down")
            return
        }
        // Raised before the task is queued so isSaving is already true when this method returns.
        saving.set(true)
        saveStartTime = System.currentTimeMillis()
        Logger.debug("FastQuit", "Background save started")
        val title = Component.translatable("catalyst.toast.fast_quit.saving.title")
        val desc = Component.translatable("catalyst.toast.fast_quit.saving.desc")
        updateToast(title, desc)

        val future = exec.submit(Runnable {
            try {
                server.halt(true)
                val elapsed = formatElapsed(System.currentTimeMillis() - saveStartTime)
                Logger.debug("FastQuit", "Background save completed in %s", elapsed)
                val doneTitle = Component.translatable("catalyst.toast.fast_quit.done.title")
                val doneDesc = Component.literal(elapsed)
                updateToast(doneTitle, doneDesc)
            } catch (t: Throwable) {
                Logger.error("FastQuit", "Save failed: %s", t.message ?: "Unknown error")
                val failTitle = Component.translatable("catalyst.toast.fast_quit.failed.title")
                val failDesc = Component.translatable("catalyst.toast.fast_quit.failed.desc")
                updateToast(failTitle, failDesc)
            } finally {
                saving.set(false)
                saveFuture.set(null)
            }
        })
        // The task may already have finished and cleared saveFuture, so this can leave a completed
        // Future, which waitForSave and onDisable skip via isDone.
        saveFuture.set(future)
    }

    /** Blocks for up to 30 seconds until a pending background save finishes. */
    fun waitForSave() {
        val pending = saveFuture.get() ?: return
        if (pending.isDone) return
        Logger.debug("FastQuit", "Waiting for background save to complete")
        try {
            // A timeout, interruption or failed task throws here; it is logged and the method
            // returns anyway.
            pending.get(30, TimeUnit.SECONDS)
        } catch (t: Throwable) {
            Logger.warn("FastQuit", "Wait timed out or interrupted: %s", t.message ?: "Unknown")
        }
        Logger.debug("FastQuit", "Background save completed, proceeding")
    }

    private fun updateToast(title: Component, desc: Component) {
        if (!showNotifications.value) return
        try {
            val client = Minecraft.getInstance()
            // updateToast is also called from the save thread, so the toast change is queued onto
            // the client thread.
            client.execute {
                SystemToast.addOrUpdate(
                    client.toastManager,
                    SystemToast.SystemToastId.WORLD_BACKUP,
                    title,
                    desc
                )
            }
        } catch (t: Throwable) {
            Logger.debug("FastQuit", "Toast failed: %s", t.message ?: "Unknown")
        }
    }

    private fun formatElapsed(ms: Long): String {
        val secs = ms / 1000
        val rem = ms % 1000
        // Example: 2345 ms gives secs 2, rem 345, tenths 3, so "2.3s"; 850 ms gives "850ms".
        // Tenths are truncated, not rounded.
        return if (secs > 0) "${secs}.${rem / 100}s" else "${rem}ms"
    }

    /**
     * Non-daemon, so a save in progress keeps the JVM alive until halt returns.
     */
    private fun createExecutor() = Executors.newSingleThreadExecutor { r ->
        Thread(r, "catalyst-world-save").apply { isDaemon = false }
    }
}
