// Stand-in for Minecraft's section (chunk mesh) render dispatcher: an inert renderer part.
package net.minecraft.client.renderer.chunk;

import java.util.concurrent.atomic.AtomicBoolean;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class SectionRenderDispatcher {
    public void setCameraPosition(Vec3 cameraPosition) {}

    public void dispose() {}

    public class RenderSection {
        public abstract class CompileTask {
            protected final AtomicBoolean isCancelled = new AtomicBoolean(false);

            public BlockPos getRenderOrigin() {
                return null;
            }

            public boolean isRecompile() {
                return false;
            }
        }
    }
}
