// Stand-in for Minecraft's reload state tracker: an inert part.
package net.minecraft.client;

import java.util.List;
import net.minecraft.server.packs.PackResources;

public class ResourceLoadStateTracker {
    public void startReload(ReloadReason reason, List<PackResources> packs) {}

    public void finishReload() {}

    public enum ReloadReason {
        UNKNOWN
    }
}
