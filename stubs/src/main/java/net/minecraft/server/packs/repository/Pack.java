// Stand-in for Minecraft's pack entry in the pack repository.
package net.minecraft.server.packs.repository;

import java.util.List;

public class Pack {
    public record Metadata(List<String> overlays) {}
}
