// Stand-in for Minecraft's language table: every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.network.chat.Component;

public final class Language {
    private static Language instance;
    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    public static synchronized Language getInstance() {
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
        try {
            // Each class path root's assets folder: a folder or a jar.
            Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> files = Files.walk(Paths.get(root.toURI()), 3)) {
                        files.filter(p -> p.endsWith(Paths.get("lang", "en_us.json"))).forEach(p -> {
                            try {
                                read(Files.readString(p), table);
                            } catch (IOException e) {
                                throw new UncheckedIOException(e);
                            }
                        });
                    }
                } else if (root.getProtocol().equals("jar")) {
                    String spec = root.getPath();
                    try (JarFile jar = new JarFile(Paths.get(new java.net.URI(spec.substring(0, spec.indexOf("!/")))).toFile())) {
                        for (var e : Collections.list(jar.entries())) {
                            if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                                read(new String(jar.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8), table);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Could not read the lang files", e);
        }
        return table;
    }

    private static void read(String json, Map<String, String> table) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            table.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
