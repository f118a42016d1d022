// Stand-in for the game client: holds the parts of the game that the mod reaches.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;
import com.mojang.blaze3d.platform.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.resources.server.DownloadedPackSource;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.util.Unit;
import net.minecraft.client.main.GameConfig;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.resources.model.ModelManager;

public class Minecraft implements Executor {
    private static final Minecraft INSTANCE = new Minecraft(new GameConfig());

    public final Font font = new Font();
    public Screen screen;
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window(854, 480);

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public Window getWindow() {
        return window;
    }

    /** Shows a screen: the old one is removed, the new one is laid out at the window's GUI size. */
    public void setScreen(Screen screen) {
        // A null screen stays null here, while the real client shows its title screen in place of
        // null when no level is loaded.
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public static final CompletableFuture<Unit> RESOURCE_RELOAD_INITIAL_TASK = CompletableFuture.completedFuture(Unit.INSTANCE);
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final Options options = new Options();
    public LocalPlayer player;
    public final ResourceLoadStateTracker reloadStateTracker = new ResourceLoadStateTracker();
    private final ToastManager toastManager = new ToastManager();
    private final PackRepository resourcePackRepository = new PackRepository();
    private final ReloadableResourceManager resourceManager = new ReloadableResourceManager();
    private final DownloadedPackSource downloadedPackSource = new DownloadedPackSource();

    private final Thread gameThread = Thread.currentThread();

    /** True on the thread that made the client, its render thread. */
    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    /** Runs the task at once, on the calling thread. */
    @Override
    public void execute(Runnable task) {
        // The real client runs a task directly only in some cases and otherwise queues it for its
        // game thread.
        task.run();
    }

    public ToastManager getToastManager() {
        return toastManager;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public ReloadableResourceManager getResourceManager() {
        return resourceManager;
    }

    public DownloadedPackSource getDownloadedPackSource() {
        return downloadedPackSource;
    }

    private final ModelManager modelManager = new ModelManager();
    public IntegratedServer singleplayerServer;
    public boolean isLocalServer;

    public Minecraft(GameConfig gameConfig) {}

    public CompletableFuture<Void> reloadResourcePacks() {
        // Reloads nothing and returns a future that is already complete, while the real client
        // starts an asynchronous reload and completes the future when it ends.
        return CompletableFuture.completedFuture(null);
    }

    public void disconnect(Screen screen, boolean keepResourcePacks, boolean transferring) {}

    public void disconnect(Screen screen) {
        disconnect(screen, false, false);
    }

    public void doWorldLoad() {}

    public void tick() {}

    public void run() {}
}
