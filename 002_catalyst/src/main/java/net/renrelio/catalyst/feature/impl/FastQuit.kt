/*
 * Stops an integrated server on one background thread, so the calling thread returns without
 * waiting for the shutdown. It tracks whether a save is running and reports the start, the elapsed
 * time or a failure as a system toast. submitStop raises the saving flag, shows a toast and queues
 * server.halt(true) on the executor. waitForSave blocks until that task is done. onDisable waits
 * this way before shutting the executor down, and onEnable builds a new executor if the old one
 * was shut down.
 */
package net.renrelio.catalyst.feature.impl

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.components.toasts.SystemToast
import net.minecraft.client.server.IntegratedServer
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.feature.BoolSetting
import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

object FastQuit : FeatureBase() {

    override val id = "fast_quit"
    override val page = "performance"
    override val group = "resources"
    override val enabledByDefault = true
    override val impact = OptionImpact.MEDIUM

    val showNotifications: BoolSetting = boolSetting("notifications", true)

    /**
     * This is a var because onEnable swaps in a new executor after shutdownNow has left the old
     * one unusable.
     */
    private var executor: ExecutorService = createExecutor()

    private val saving = AtomicBoolean(false)
    /**
     * Written on the caller's thread before submit and read inside the task, which submit's
     * happens-before ordering makes visible.
     */
    private var saveStartTime = 0L

    override fun init() {
        Logger.debug("FastQuit", "Feature initialized")
    }

    /** A disable shuts the executor down, so re-enabling starts a new one. */
    override fun onEnable() {
        if (executor.isShutdown) executor = createExecutor()
    }

    override fun onDisable() {
        waitForSave()
        executor.shutdownNow()
        Logger.debug("FastQuit", "Disabled, executor shut down")
    }

    fun isSaving(): Boolean = saving.get()

    fun submitStop(server: IntegratedServer) {
        // The flag is set before the task is queued, so isSaving reports true even while the task
        // is still waiting to start.
        saving.set(true)
        saveStartTime = System.currentTimeMillis()
        Logger.debug("FastQuit", "Background save started")

        // Show saving toast
        updateToast(
            Component.translatable("catalyst.toast.fast_quit.saving.title"),
            Component.translatable("catalyst.toast.fast_quit.saving.desc")
        )

        executor.submit {
            try {
                server.halt(true)
                // Measured only after halt returns, so the time covers the whole stop and save.
                val elapsed = System.currentTimeMillis() - saveStartTime
                val elapsedStr = formatElapsed(elapsed)
                Logger.debug("FastQuit", "Background save completed in %s", elapsedStr)
                updateToast(
                    Component.translatable("catalyst.toast.fast_quit.done.title"),
                    Component.literal(elapsedStr)
                )
            } catch (t: Throwable) {
                Logger.error("FastQuit", "Save failed: %s", t.message ?: "Unknown error")
                updateToast(
                    Component.translatable("catalyst.toast.fast_quit.failed.title"),
                    Component.translatable("catalyst.toast.fast_quit.failed.desc")
                )
            } finally {
                // Clearing the flag in finally means a failed save cannot leave waitForSave
                // believing a save is still pending.
                saving.set(false)
            }
        }
    }

    fun waitForSave() {
        if (!saving.get()) return
        Logger.debug("FastQuit", "Waiting for background save")
        try {
            // The executor has one thread and runs tasks in order, so this empty task runs only
            // after the save task ends, and get blocks until then. Errors such as interruption are
            // logged and the caller proceeds anyway.
            executor.submit { }.get()
        } catch (t: Throwable) {
            Logger.debug("FastQuit", "Wait interrupted: %s", t.message ?: "Unknown")
        }
        Logger.debug("FastQuit", "Background save finished, proceeding")
    }

    private fun updateToast(title: Component, desc: Component) {
        if (!showNotifications.value) return
        try {
            val client = Minecraft.getInstance()
            // The toast is posted to the client thread because this method is also called from the
            // save thread. The fixed WORLD_BACKUP id makes each call replace the same toast
            // instead of stacking new ones.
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
        val seconds = ms / 1000
        val millis = ms % 1000
        // Tenths are truncated, not rounded: 2345 ms gives "2.3s" and 850 ms gives "850ms".
        return if (seconds > 0) "$seconds.${millis / 100}s" else "${millis}ms"
    }

    /**
     * The thread is not a daemon, so the JVM keeps running until a queued save finishes.
     */
    private fun createExecutor(): ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "catalyst-world-save").apply { isDaemon = false }
    }
}
