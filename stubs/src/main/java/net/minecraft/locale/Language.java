// Stand-in for Minecraft's language table: every assets/<namespace>/lang/en_us.json of the mods on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.stream.Stream;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;

public final class Language {
    private static Language instance;
    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    public static synchronized Language getInstance() {
        // Loads once, from the en_us files only, on the first call; the game's instance is set by
        // its language manager and follows the chosen language.
        if (instance == null) instance = new Language(load());
        return instance;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    /** The translation with its %s / %1$s arguments filled in; components as their text. */
    public String format(String key, Object... args) {
        String pattern = getOrDefault(key);
        if (args.length == 0) return pattern;
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            plain[i] = args[i] instanceof Component c ? c.getString() : args[i];
        }
        try {
            return String.format(pattern, plain);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    private static Map<String, String> load() {
        Map<String, String> table = new HashMap<>();
        // Each mod's root (a folder or a jar, as the loader found it) holds its assets.
        for (FabricLoader.Mod mod : FabricLoader.getInstance().getAllMods()) {
            Path assets = mod.getRootPaths().get(0).resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> files = Files.walk(assets, 3)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    if (p.endsWith("lang/en_us.json")) read(Files.readString(p), table);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read the lang files", e);
            }
        }
        return table;
    }

    private static void read(String json, Map<String, String> table) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            table.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
