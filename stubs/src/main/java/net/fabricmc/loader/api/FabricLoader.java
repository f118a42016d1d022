// Stand-in for Fabric Loader: finds the mods by the fabric.mod.json files on the class path.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * This is a final class here; in Fabric Loader this type is an interface, and the loader supplies
 * its instance.
 */
public final class FabricLoader {
    /** Names the game directory; the working directory when unset. */
    public static final String GAME_DIR_PROPERTY = "fabric.gameDir";

    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Paths.get(System.getProperty(GAME_DIR_PROPERTY, "")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public Optional<ModContainer> getModContainer(String id) {
        return getAllMods().stream().filter(m -> m.getId().equals(id)).<ModContainer>map(m -> m).findFirst();
    }

    public boolean isModLoaded(String id) {
        return getModContainer(id).isPresent();
    }

    /** Every fabric.mod.json that the context class loader sees, read anew on each call. */
    public List<Mod> getAllMods() {
        // Fabric Loader's getAllMods returns a Collection of ModContainer, not a List of this
        // stub's Mod type.
        List<Mod> mods = new ArrayList<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> urls = loader.getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                JsonObject json;
                try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(in).getAsJsonObject();
                }
                mods.add(new Mod(json, rootOf(url)));
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not read the mods on the class path", e);
        }
        return mods;
    }

    /** The folder or jar that holds a fabric.mod.json. */
    private static Path rootOf(URL url) throws IOException {
        try {
            if (url.getProtocol().equals("jar")) {
                String spec = url.toString();
                URI jar = URI.create(spec.substring(0, spec.indexOf("!/")));
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(jar, Map.of());
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(jar);
                }
                return fs.getPath("/");
            }
            return Paths.get(url.toURI()).getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** One mod found on the class path. */
    public static final class Mod implements ModContainer, ModMetadata, Version {
        private final JsonObject json;
        private final Path root;

        Mod(JsonObject json, Path root) {
            this.json = json;
            this.root = root;
        }

        public JsonObject getJson() {
            return json;
        }

        /** Class names listed under entrypoints.<key>. */
        public List<String> getEntrypoints(String key) {
            List<String> names = new ArrayList<>();
            if (json.has("entrypoints") && json.getAsJsonObject("entrypoints").has(key)) {
                // An object entry gives only its value here, and its adapter is ignored; Fabric
                // Loader hands such an entry to the named language adapter.
                json.getAsJsonObject("entrypoints").getAsJsonArray(key).forEach(e ->
                    names.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString()));
            }
            return names;
        }

        @Override public ModMetadata getMetadata() { return this; }
        @Override public List<Path> getRootPaths() { return Collections.singletonList(root); }
        @Override public String getId() { return json.get("id").getAsString(); }
        @Override public Version getVersion() { return this; }
        /**
         * A missing version gives "0" here; Fabric Loader refuses a fabric.mod.json without one.
         */
        @Override public String getFriendlyString() { return json.has("version") ? json.get("version").getAsString() : "0"; }
    }
}
