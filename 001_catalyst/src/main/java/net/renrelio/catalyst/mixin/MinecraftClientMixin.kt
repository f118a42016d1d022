/*
 * Connects client events to the feature objects: reloads may go to AsyncReload, disconnects hand
 * the server to FastQuit, starting a server waits on FastQuit, and the tick hook advances
 * AsyncReload and RenderBatch and then drains queued rebuilds into the renderer. Each hook reads
 * its FeatureRegistry flag on every call.
 */
package net.renrelio.catalyst.mixin

import java.util.concurrent.CompletableFuture

import net.minecraft.class_1132
import net.minecraft.class_310
import net.minecraft.class_437
import net.minecraft.class_761
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.feature.impl.AsyncMeshing
import net.renrelio.catalyst.feature.impl.AsyncReload
import net.renrelio.catalyst.feature.impl.FastQuit
import net.renrelio.catalyst.feature.impl.RenderBatch

import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.Unique
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable

@Mixin(class_310::class)
abstract class MinecraftClientMixin {
    @Inject(
        method = ["method_1521"],
        at = [At("HEAD")],
        cancellable = true,
        require = 0,
    )
    private fun onReloadResources(cir: CallbackInfoReturnable<CompletableFuture<Void>>) {
        if (!FeatureRegistry.isEnabled("async_reload")) return
        // When reloadAsync() returns true, the original reload is cancelled and an
        // already-completed future is returned, so callers chaining on it continue at once. On
        // false, the original method runs.
        if (AsyncReload.reloadAsync()) cir.returnValue = CompletableFuture.completedFuture(null)
    }

    // ----- fast_quit -----
    // Intercept client-initiated disconnect.
    // Take the integrated server away from the client, clear the client's
    // server reference and running flag, then hand the server to FastQuit
    // to be stopped.
    @Unique
    private fun handleFastQuitDisconnect() {
        if (!FeatureRegistry.isEnabled("fast_quit")) return
        // The cast holds because the mixin is merged into class_310 at runtime.
        val client = this as class_310
        // With no server, nothing is taken and FastQuit is not called.
        val server = client.field_1766 ?: return
        client.field_1766 = null
        client.field_1759 = false
        FastQuit.submitStop(server)
    }

    @Inject(
        method = ["method_18096"],
        at = [At("HEAD")],
        require = 0,
    )
    private fun onDisconnect(screen: class_437, save: Boolean, ci: CallbackInfo) {
        handleFastQuitDisconnect()
    }

    // Wait for previous background save to finish before starting new server
    @Inject(
        method = ["method_29610"],
        at = [At("HEAD")],
        require = 0,
    )
    private fun onStartServer(ci: CallbackInfo) {
        if (FeatureRegistry.isEnabled("fast_quit")) FastQuit.waitForSave()
    }
    // ----- end fast_quit -----

    @Inject(
        method = ["method_1574"],
        at = [At("HEAD")],
        require = 0,
    )
    private fun onTick(ci: CallbackInfo) {
        if (FeatureRegistry.isEnabled("async_reload")) AsyncReload.tick()
        // The frame begins before either drain runs.
        if (FeatureRegistry.isEnabled("render_batch")) RenderBatch.beginFrame()
        val client = this as class_310
        // A null renderer skips both drains, but the frame still begins.
        val renderer = client.field_1769
        if (FeatureRegistry.isEnabled("async_meshing") && renderer != null) AsyncMeshing.drainQueue(renderer)
        // At most one drain runs per tick. RenderBatch drains only with async_meshing off, which
        // matches WorldRendererMixin: it queues into RenderBatch only in that case.
        if (FeatureRegistry.isEnabled("render_batch") && !FeatureRegistry.isEnabled("async_meshing") && renderer != null) RenderBatch.drain(renderer)
    }
}
