package net.renrelio.catalyst.mixin;

import java.util.List;

import net.minecraft.client.renderer.chunk.CompileTaskDynamicQueue;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.world.phys.Vec3;
import net.renrelio.catalyst.feature.FeatureRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces {@link CompileTaskDynamicQueue#poll} with a version that keeps the
 * task list sorted by distance to the camera and only re-sorts after
 * {@code add} has marked it dirty.
 *
 * <p>Pick rule: the closest recompile task is returned if there is no
 * initial task, or if recompile quota remains and it is closer than the
 * closest initial task. Otherwise the quota is reset to 2 and the closest
 * initial task is returned.</p>
 */
@Mixin(CompileTaskDynamicQueue.class)
public abstract class CompileQueueMixin {

    /**
     * Shared with vanilla's own poll, so the quota carries over when the feature is toggled
     * between polls.
     */
    @Shadow private int recompileQuota;
    @Shadow private List<SectionRenderDispatcher.RenderSection.CompileTask> tasks;

    /**
     * Cache invalidation flag. Set true on {@code add}; cleared after the
     * next {@code poll}'s sort. Volatile because {@code add} and
     * {@code poll} may run on different threads.
     */
    @Unique private volatile boolean catalyst$sortDirty = true;

    /**
     * Invalidate the sort cache after {@code add}.
     */
    @Inject(method = "add", at = @At("TAIL"), require = 0)
    private synchronized void catalyst$onAdd(SectionRenderDispatcher.RenderSection.CompileTask task, CallbackInfo ci) {
        // Marking dirty even when the feature is off means the first poll after enabling always
        // re-sorts.
        catalyst$sortDirty = true;
    }

    /**
     * Replace vanilla's poll with the sort-cached pick. A single pass over
     * the sorted list finds the closest initial task and the closest
     * recompile task.
     *
     * <p>{@code require = 0}: if the method shape changes we silently fall
     * back to vanilla.
     */
    @Inject(method = "poll",
            at = @At("HEAD"),
            cancellable = true,
            require = 0)
    private synchronized void catalyst$optimizedPoll(Vec3 cameraPos,
            CallbackInfoReturnable<SectionRenderDispatcher.RenderSection.CompileTask> cir) {
        // Returning without cancelling lets vanilla's poll run on the same list.
        if (!FeatureRegistry.INSTANCE.isActive("chunk_pipeline.chunk_queue_opt")) return;

        // Drop cancelled tasks first; cancellation can happen on other
        // threads between polls.
        tasks.removeIf(t -> ((CompileTaskAccessorMixin) t).catalyst$isCancelled().get());
        // Null tells the caller there is nothing to compile; checked after pruning since the prune
        // may empty the list.
        if (tasks.isEmpty()) {
            cir.setReturnValue(null);
            return;
        }

        // Re-sort by distance to the camera only when tasks were added
        // since the last sort.
        if (catalyst$sortDirty) {
            // The sort is stable, so tasks at equal distance keep their insertion order.
            tasks.sort((a, b) -> {
                double da = a.getRenderOrigin().distToCenterSqr(cameraPos);
                double db = b.getRenderOrigin().distToCenterSqr(cameraPos);
                return Double.compare(da, db);
            });
            // A camera move alone does not set the flag, so the order can lag behind the camera
            // until the next add.
            catalyst$sortDirty = false;
        }

        // Scan head-to-tail for the first initial and the first recompile
        // task, stopping once both are found.
        int bestInitial = -1;
        int bestRecompile = -1;
        // The list is sorted, so the first match of each kind is the closest of that kind.
        for (int i = 0; i < tasks.size(); i++) {
            SectionRenderDispatcher.RenderSection.CompileTask task = tasks.get(i);
            if (bestInitial < 0 && !task.isRecompile()) bestInitial = i;
            if (bestRecompile < 0 && task.isRecompile()) bestRecompile = i;
            if (bestInitial >= 0 && bestRecompile >= 0) break;
        }

        // Take the recompile task if there is no initial task, or if quota
        // permits AND the recompile task is closer than the initial one.
        if (bestRecompile >= 0) {
            SectionRenderDispatcher.RenderSection.CompileTask recompileTask = tasks.get(bestRecompile);
            double recompileDist = recompileTask.getRenderOrigin().distToCenterSqr(cameraPos);
            // MAX_VALUE only matters when there is no initial task, and that case is already taken
            // by the bestInitial < 0 test.
            double initialDist = bestInitial >= 0
                    ? tasks.get(bestInitial).getRenderOrigin().distToCenterSqr(cameraPos)
                    : Double.MAX_VALUE;
            // With no initial task the recompile is taken even at zero quota, so the quota can go
            // negative here.
            if (bestInitial < 0 || (recompileQuota > 0 && recompileDist < initialDist)) {
                recompileQuota--;
                // Removing by index is valid because nothing changed the list since the scan.
                cir.setReturnValue(tasks.remove(bestRecompile));
                return;
            }
        }

        // Reset quota and pick initial.
        recompileQuota = 2;
        // Null here is reached only when no initial task exists and no recompile was taken, which
        // cannot happen on a non-empty list.
        cir.setReturnValue(bestInitial >= 0 ? tasks.remove(bestInitial) : null);
    }
}
