// Stand-in for Minecraft's queue of section compile tasks: an inert renderer part.
package net.minecraft.client.renderer.chunk;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;

public class CompileTaskDynamicQueue {
    private int recompileQuota = 2;
    private List<SectionRenderDispatcher.RenderSection.CompileTask> tasks = new ArrayList<>();

    public void add(SectionRenderDispatcher.RenderSection.CompileTask task) {}

    public SectionRenderDispatcher.RenderSection.CompileTask poll(Vec3 cameraPosition) {
        return null;
    }
}
