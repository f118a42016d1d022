// Stand-in for Minecraft's zip-file pack and the supplier that opens it.
package net.minecraft.server.packs;

import java.io.File;
import net.minecraft.server.packs.repository.Pack;

public class FilePackResources {
    /**
     * Both openers return null; the game opens the zip.
     */
    public static class FileResourcesSupplier {
        private final File content;

        public FileResourcesSupplier(File content) {
            this.content = content;
        }

        public PackResources openPrimary(PackLocationInfo location) {
            return null;
        }

        public PackResources openFull(PackLocationInfo location, Pack.Metadata metadata) {
            return null;
        }
    }
}
