// Stand-in for Minecraft's pack repository: no packs are selected.
package net.minecraft.server.packs.repository;

import java.util.List;
import net.minecraft.server.packs.PackResources;

public class PackRepository {
    public void reload() {}

    public List<PackResources> openAllSelected() {
        return List.of();
    }
}
