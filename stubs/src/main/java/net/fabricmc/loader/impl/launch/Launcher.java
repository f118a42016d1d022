// Stand-in for the loader's start: reads every fabric.mod.json on the class path, creates and runs
// each preLaunch entrypoint, then each main entrypoint, and fires CLIENT_STOPPING when it ends.
package net.fabricmc.loader.impl.launch;

import java.util.List;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.minecraft.client.Minecraft;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Launcher {
    private static final Logger LOG = LoggerFactory.getLogger("Launcher");

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        List<FabricLoader.Mod> mods = FabricLoader.getInstance().getAllMods();
        for (FabricLoader.Mod mod : mods) {
            for (String name : mod.getEntrypoints("preLaunch")) {
                LOG.info("preLaunch {}", name);
                ((PreLaunchEntrypoint) create(name)).onPreLaunch();
            }
        }
        for (FabricLoader.Mod mod : mods) {
            for (String name : mod.getEntrypoints("main")) {
                LOG.info("main {}", name);
                ((ModInitializer) create(name)).onInitialize();
            }
        }
        LOG.info("stopping");
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(Minecraft.getInstance());
    }

    static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className, true, Thread.currentThread().getContextClassLoader())
            .getDeclaredConstructor().newInstance();
    }
}
