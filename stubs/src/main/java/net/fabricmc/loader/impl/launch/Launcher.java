// Stand-in for the loader's start: reads every fabric.mod.json on the class path, creates and runs
// each preLaunch entrypoint, then each main entrypoint; then opens the config screen from the
// modmenu entrypoint, as Mod Menu's Configure button does, acts on commands read from standard input
// (click, key, type, scroll, show, quit), and fires CLIENT_STOPPING when it ends.
package net.fabricmc.loader.impl.launch;

import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.List;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import org.lwjgl.glfw.GLFW;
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
        // Only main entrypoints run here; Fabric Loader on a client also runs client entrypoints
        // after main.
        for (FabricLoader.Mod mod : mods) {
            for (String name : mod.getEntrypoints("main")) {
                LOG.info("main {}", name);
                ((ModInitializer) create(name)).onInitialize();
            }
        }
        open();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !act(line); ) {}
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) mc.screen.onClose();
        LOG.info("stopping");
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(Minecraft.getInstance());
    }

    static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className, true, Thread.currentThread().getContextClassLoader())
            .getDeclaredConstructor().newInstance();
    }

    private static int mouseX;
    private static int mouseY;
    private static GuiGraphicsExtractor lastFrame;

    /** Shows the screen made by each modmenu entrypoint's factory over the current one, and draws it once. */
    public static void open() throws ReflectiveOperationException {
        Minecraft mc = Minecraft.getInstance();
        for (FabricLoader.Mod mod : FabricLoader.getInstance().getAllMods()) {
            for (String name : mod.getEntrypoints("modmenu")) {
                // Each modmenu entrypoint's screen opens over the previous one, where Mod Menu
                // opens only the chosen mod's screen.
                mc.setScreen(((ModMenuApi) create(name)).getModConfigScreenFactory().create(mc.screen));
            }
        }
        frame();
    }

    /** Acts on one command over one or two frames; true on quit. */
    public static boolean act(String line) {
        String[] w = line.trim().split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        String[] a = arg.split("\\s+");
        switch (w[0]) {
            case "click" -> {
                mouseX = Integer.parseInt(a[0]);
                mouseY = Integer.parseInt(a[1]);
                int button = a.length > 2 && a[2].equals("right") ? GLFW.GLFW_MOUSE_BUTTON_RIGHT : GLFW.GLFW_MOUSE_BUTTON_LEFT;
                GLFW.setMouseButton(button, true);
                frame();
                GLFW.setMouseButton(button, false);
                frame();
            }
            case "key" -> {
                String[] parts = arg.split("\\+");
                int[] keys = new int[parts.length];
                for (int i = 0; i < parts.length; i++) keys[i] = keyCode(parts[i].toUpperCase());
                press(keys);
            }
            case "type" -> {
                for (char c : arg.toCharArray()) {
                    int key = Character.toUpperCase(c);
                    if (Character.isUpperCase(c)) press(GLFW.GLFW_KEY_LEFT_SHIFT, key);
                    else press(key);
                }
            }
            case "scroll" -> {
                mouseX = Integer.parseInt(a[0]);
                mouseY = Integer.parseInt(a[1]);
                Minecraft mc = Minecraft.getInstance();
                if (mc.screen != null) mc.screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(a[2]));
                frame();
            }
            case "show" -> lastFrame().stream()
                .sorted(Comparator.comparingInt(DrawnText::y).thenComparingInt(DrawnText::x))
                .forEach(t -> System.out.printf("%4d %4d  %s%n", t.y(), t.x(), t.text()));
            case "quit" -> { return true; }
            default -> System.out.println("unknown command: " + line);
        }
        return false;
    }

    /** The text drawn in the last frame. */
    public static List<DrawnText> lastFrame() {
        return lastFrame == null ? List.of() : lastFrame.getDrawnText();
    }

    /** GLFW key code of a name: a letter or digit, or the GLFW_KEY_ name without prefix; Ctrl is the left one. */
    private static int keyCode(String name) {
        if (name.equals("CTRL")) return GLFW.GLFW_KEY_LEFT_CONTROL;
        if (name.equals("SHIFT")) return GLFW.GLFW_KEY_LEFT_SHIFT;
        if (name.length() == 1) return name.charAt(0);
        try {
            return GLFW.class.getField("GLFW_KEY_" + name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown key: " + name);
        }
    }

    /** Holds the keys down for one frame, then lets them go for the next. */
    private static void press(int... keys) {
        for (int k : keys) GLFW.setKey(k, true);
        frame();
        for (int k : keys) GLFW.setKey(k, false);
        frame();
    }

    /** Renders the current screen at the last mouse position. */
    private static void frame() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen == null) return;
        lastFrame = new GuiGraphicsExtractor(mc.screen.width, mc.screen.height);
        mc.screen.extractRenderState(lastFrame, mouseX, mouseY, 0f);
    }
}
