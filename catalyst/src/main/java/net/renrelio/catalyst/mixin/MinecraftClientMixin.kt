/*
 * Injects at the start of several Minecraft methods. AsyncReload can take over a resource reload.
 * Either disconnect overload detaches the integrated server and hands it to FastQuit, and world
 * loading waits on FastQuit first. Each tick advances AsyncReload, starts a RenderBatch frame and
 * drains queued work into the level renderer, with AsyncMeshing taking precedence.
 */
package net.renrelio.catalyst.mixin

import java.util.concurrent.CompletableFuture

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.screens.Screen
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

/**
 * Hooks into MinecraftClient to drive AsyncReload, FastQuit, RenderBatch, AsyncMeshing.
 * Each feature's methods only run when the feature is enabled.
 */
@Mixin(Minecraft::class)
abstract class MinecraftClientMixin {

  @Inject(method = ["reloadResourcePacks"], at = [At("HEAD")], cancellable = true, require = 0)
  private fun onReloadResources(cir: CallbackInfoReturnable<CompletableFuture<Void?>>) {
    if (!FeatureRegistry.isEnabled("async_reload")) return
    // When reloadAsync returns true, the vanilla reload is cancelled and callers get an already
    // completed future; when it returns false, the original method runs.
    if (AsyncReload.reloadAsync()) {
      cir.returnValue = CompletableFuture.completedFuture(null)
    }
  }

  @Unique
  private fun handleFastQuitDisconnect() {
    if (!FeatureRegistry.isEnabled("fast_quit")) return
    val client = this as Minecraft
    val server = client.singleplayerServer ?: return
    // The fields are cleared before submitting, so the remaining disconnect code finds
    // singleplayerServer null and FastQuit alone holds the server to stop.
    client.singleplayerServer = null
    client.isLocalServer = false
    FastQuit.submitStop(server)
  }

  @Inject(method = ["disconnect(Lnet/minecraft/client/gui/screens/Screen;ZZ)V"], at = [At("HEAD")], require = 0)
  private fun onDisconnect(screen: Screen, save: Boolean, transferring: Boolean, ci: CallbackInfo) {
    handleFastQuitDisconnect()
  }

  @Inject(method = ["disconnect(Lnet/minecraft/client/gui/screens/Screen;)V"], at = [At("HEAD")], require = 0)
  private fun onDisconnectLegacy(screen: Screen, ci: CallbackInfo) {
    handleFastQuitDisconnect()
  }

  @Inject(method = ["doWorldLoad"], at = [At("HEAD")], require = 0)
  private fun onStartServer(ci: CallbackInfo) {
    if (FeatureRegistry.isEnabled("fast_quit")) {
      // Waits on FastQuit before a new world loads, so the load follows any stop submitted at
      // disconnect.
      FastQuit.waitForSave()
    }
  }

  @Inject(method = ["tick"], at = [At("HEAD")], require = 0)
  private fun onTick(ci: CallbackInfo) {
    if (FeatureRegistry.isEnabled("async_reload")) {
      AsyncReload.tick()
    }
    if (FeatureRegistry.isEnabled("render_batch")) {
      RenderBatch.beginFrame()
    }
    val client = this as Minecraft
    val renderer = client.levelRenderer
    if (FeatureRegistry.isEnabled("async_meshing") && renderer != null) {
      AsyncMeshing.drainQueue(renderer)
    }
    // RenderBatch drains only when async_meshing is off, so at most one of the two drains runs per
    // tick.
    if (FeatureRegistry.isEnabled("render_batch") && !FeatureRegistry.isEnabled("async_meshing") && renderer != null) {
      RenderBatch.drain(renderer)
    }
  }
}
