package net.renrelio.catalyst.mixin;

import java.util.concurrent.atomic.AtomicBoolean;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor into {@code SectionRenderDispatcher.RenderSection.CompileTask}.
 *
 * <p>{@link CompileQueueMixin} uses it to read the {@code isCancelled}
 * flag and prune cancelled tasks from the compile queue.
 */
@Mixin(targets = "net.minecraft.client.renderer.chunk.SectionRenderDispatcher$RenderSection$CompileTask")
public interface CompileTaskAccessorMixin {
    /**
     * The returned flag is the task's own object, so the result stays current without calling
     * again.
     */
    @Accessor("isCancelled")
    AtomicBoolean catalyst$isCancelled();
}
