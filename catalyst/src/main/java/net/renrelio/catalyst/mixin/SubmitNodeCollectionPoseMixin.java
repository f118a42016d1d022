package net.renrelio.catalyst.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollection;
import net.renrelio.catalyst.feature.FeatureRegistry;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces {@link PoseStack.Pose} copies and {@link Matrix4f} allocations in
 * {@link SubmitNodeCollection} with pooled instances that are reused after
 * each {@code clear}.
 *
 * <h2>What we do instead</h2>
 *
 * <p>Per {@link SubmitNodeCollection} instance we keep:</p>
 *
 * <ul>
 *   <li>A {@link List} of {@link PoseStack.Pose} slots, each allocated on
 *       first use and afterwards overwritten with the source pose and
 *       normal matrices.</li>
 *   <li>A {@link List} of {@link Matrix4f} slots, same pattern.</li>
 *   <li>In-use counters that are reset at HEAD of
 *       {@link SubmitNodeCollection#clear}.</li>
 * </ul>
 *
 * <p>The pools grow to the largest submission count seen and never shrink.</p>
 *
 * <h2>Sites covered</h2>
 *
 * <ul>
 *   <li>{@code submitItem} -- {@code posePool}</li>
 *   <li>{@code submitModel} -- {@code posePool}</li>
 *   <li>{@code submitBlockModel} -- {@code posePool}</li>
 *   <li>{@code submitBreakingBlockModel} -- {@code posePool}</li>
 *   <li>{@code submitShadow} -- {@code matrixPool}</li>
 *   <li>{@code submitText} -- {@code matrixPool}</li>
 *   <li>{@code submitLeash} -- {@code matrixPool}</li>
 *   <li>{@code submitMovingBlock} -- {@code matrixPool}</li>
 *   <li>{@code submitFlame} -- {@code posePool}</li>
 *   <li>{@code submitModelPart} -- {@code posePool}</li>
 *   <li>{@code submitShapeOutline} -- {@code posePool}</li>
 * </ul>
 *
 * <h2>Threading contract</h2>
 *
 * <p>The pools are per-instance fields with no synchronization; each
 * collection is assumed to be written by a single thread.</p>
 *
 * <p>When {@code render_memory.pose_pool} is disabled, every site falls
 * back to {@code pose.copy()} / {@code new Matrix4f(...)}.</p>
 */
@Mixin(SubmitNodeCollection.class)
public abstract class SubmitNodeCollectionPoseMixin {

    /** Pool of reusable Pose instances; grows to the high-water count and stays. */
    @Unique private final List<PoseStack.Pose> catalyst$posePool = new ArrayList<>();

    /** Pool of reusable Matrix4f instances. */
    @Unique private final List<Matrix4f> catalyst$matrixPool = new ArrayList<>();

    /** Index of the next unused slot in {@link #catalyst$posePool}. */
    @Unique private int catalyst$poseInUse = 0;

    /** Index of the next unused slot in {@link #catalyst$matrixPool}. */
    @Unique private int catalyst$matrixInUse = 0;

    /**
     * Acquire a Pose slot whose pose and normal matrices match {@code src}.
     * Allocates a new slot only when we've exceeded the high-water count.
     */
    @Unique
    private PoseStack.Pose catalyst$acquirePose(PoseStack.Pose src) {
        // Checked per call, so toggling mid-frame mixes pooled and copied poses without harm; the
        // copies are never reused.
        if (!FeatureRegistry.INSTANCE.isActive("render_memory.pose_pool")) {
            return src.copy();
        }
        PoseStack.Pose p;
        if (catalyst$poseInUse < catalyst$posePool.size()) {
            // A reused slot keeps its object, so any holder of it from before the last clear sees
            // the new values.
            p = catalyst$posePool.get(catalyst$poseInUse);
            p.pose().set(src.pose());
            p.normal().set(src.normal());
        } else {
            // The first fill past the high-water mark copies, so the slot starts with both
            // matrices already set.
            p = src.copy();
            catalyst$posePool.add(p);
        }
        // Counts up until clear; between clears each call gets a distinct slot.
        catalyst$poseInUse++;
        return p;
    }

    /**
     * Acquire a Matrix4f slot whose value matches {@code src}.
     */
    @Unique
    private Matrix4f catalyst$acquireMatrix(Matrix4fc src) {
        // Uses the same feature flag as the pose pool, so both pools switch together.
        if (!FeatureRegistry.INSTANCE.isActive("render_memory.pose_pool")) {
            return new Matrix4f(src);
        }
        Matrix4f m;
        if (catalyst$matrixInUse < catalyst$matrixPool.size()) {
            m = catalyst$matrixPool.get(catalyst$matrixInUse);
            // Overwrites every element, so no state from the previous use remains.
            m.set(src);
        } else {
            m = new Matrix4f(src);
            catalyst$matrixPool.add(m);
        }
        catalyst$matrixInUse++;
        return m;
    }

    /**
     * Reset pool counters when the collection is cleared so the next
     * fill writes over the same slots.
     */
    @Inject(method = "clear",
            at = @At("HEAD"),
            require = 0)
    private void catalyst$resetPools(CallbackInfo ci) {
        // The pooled objects are kept; only the counters return to zero, so the next fill writes
        // over the same slots.
        catalyst$poseInUse = 0;
        catalyst$matrixInUse = 0;
    }

    // ---- Sites that need a Matrix4f --------------------------------------------------------
    //
    // Redirect the `new Matrix4f(Matrix4fc)` in these methods to acquire
    // from our pool instead.

    @Redirect(method = "submitShadow",
              at = @At(value = "NEW",
                       target = "(Lorg/joml/Matrix4fc;)Lorg/joml/Matrix4f;"),
              require = 0)
    private Matrix4f catalyst$shadowMatrix(Matrix4fc src) {
        return catalyst$acquireMatrix(src);
    }

    /**
     * Each redirect targets the Matrix4f(Matrix4fc) constructor; a site that builds a matrix
     * another way is not pooled.
     */
    @Redirect(method = "submitText",
              at = @At(value = "NEW",
                       target = "(Lorg/joml/Matrix4fc;)Lorg/joml/Matrix4f;"),
              require = 0)
    private Matrix4f catalyst$textMatrix(Matrix4fc src) {
        return catalyst$acquireMatrix(src);
    }

    @Redirect(method = "submitLeash",
              at = @At(value = "NEW",
                       target = "(Lorg/joml/Matrix4fc;)Lorg/joml/Matrix4f;"),
              require = 0)
    private Matrix4f catalyst$leashMatrix(Matrix4fc src) {
        return catalyst$acquireMatrix(src);
    }

    @Redirect(method = "submitMovingBlock",
              at = @At(value = "NEW",
                       target = "(Lorg/joml/Matrix4fc;)Lorg/joml/Matrix4f;"),
              require = 0)
    private Matrix4f catalyst$movingBlockMatrix(Matrix4fc src) {
        return catalyst$acquireMatrix(src);
    }

    // ---- Sites that copy a Pose ------------------------------------------------------------

    @Redirect(method = "submitFlame",
              at = @At(value = "INVOKE",
                       target = "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;copy()"
                              + "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;"),
              require = 0)
    private PoseStack.Pose catalyst$flamePose(PoseStack.Pose src) {
        return catalyst$acquirePose(src);
    }

    /**
     * Targets every Pose.copy() call in the method, so a method with several copies takes several
     * slots.
     */
    @Redirect(method = "submitModel",
              at = @At(value = "INVOKE",
                       target = "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;copy()"
                              + "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;"),
              require = 0)
    private PoseStack.Pose catalyst$modelPose(PoseStack.Pose src) {
        return catalyst$acquirePose(src);
    }

    @Redirect(method = "submitBlockModel",
              at = @At(value = "INVOKE",
                       target = "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;copy()"
                              + "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;"),
              require = 0)
    private PoseStack.Pose catalyst$blockModelPose(PoseStack.Pose src) {
        return catalyst$acquirePose(src);
    }

    @Redirect(method = "submitBreakingBlockModel",
              at = @At(value = "INVOKE",
                       target = "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;copy()"
                              + "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;"),
              require = 0)
    private PoseStack.Pose catalyst$breakingBlockModelPose(PoseStack.Pose src) {
        return catalyst$acquirePose(src);
    }

    @Redirect(method = "submitItem",
              at = @At(value = "INVOKE",
                       target = "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;copy()"
                              + "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;"),
              require = 0)
    private PoseStack.Pose catalyst$itemPose(PoseStack.Pose src) {
        return catalyst$acquirePose(src);
    }

    @Redirect(method = "submitModelPart",
              at = @At(value = "INVOKE",
                       target = "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;copy()"
                              + "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;"),
              require = 0)
    private PoseStack.Pose catalyst$modelPartPose(PoseStack.Pose src) {
        return catalyst$acquirePose(src);
    }

    @Redirect(method = "submitShapeOutline",
              at = @At(value = "INVOKE",
                       target = "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;copy()"
                              + "Lcom/mojang/blaze3d/vertex/PoseStack$Pose;"),
              require = 0)
    private PoseStack.Pose catalyst$shapeOutlinePose(PoseStack.Pose src) {
        return catalyst$acquirePose(src);
    }
}
