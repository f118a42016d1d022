// Stand-in for Minecraft's reloadable resource manager: a reload finishes on the background
// executor once the initial task is done.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.server.packs.PackResources;
import net.minecraft.util.Unit;

public class ReloadableResourceManager {
    public ReloadInstance createReload(Executor background, Executor game, CompletableFuture<Unit> initialTask, List<PackResources> packs) {
        // The packs and the game executor are ignored; nothing is reloaded.
        CompletableFuture<?> done = initialTask.thenRunAsync(() -> {}, background);
        return () -> done;
    }
}
