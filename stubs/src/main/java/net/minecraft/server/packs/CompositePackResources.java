// Stand-in for Minecraft's pack made of a primary pack and its overlays; reads go to the primary.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

public class CompositePackResources implements PackResources {
    private final PackResources primaryPackResources;
    private final List<PackResources> overlays;

    public CompositePackResources(PackResources primaryPackResources, List<PackResources> overlays) {
        this.primaryPackResources = primaryPackResources;
        this.overlays = overlays;
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... path) {
        return primaryPackResources.getRootResource(path);
    }

    /**
     * The game asks overlays before the primary; listings and namespaces below also skip overlays
     * here, where the game merges them.
     */
    @Override
    public IoSupplier<InputStream> getResource(PackType type, Identifier location) {
        return primaryPackResources.getResource(type, location);
    }

    @Override
    public void listResources(PackType type, String namespace, String directory, ResourceOutput output) {
        primaryPackResources.listResources(type, namespace, directory, output);
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        return primaryPackResources.getNamespaces(type);
    }

    @Override
    public String packId() {
        return primaryPackResources.packId();
    }

    @Override
    public void close() {
        primaryPackResources.close();
        overlays.forEach(PackResources::close);
    }
}
