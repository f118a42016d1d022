package net.renrelio.catalyst.mixin;

import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.feature.impl.chunk.ChunkVertexHeap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Replaces the 128 MiB constant used in {@link SectionRenderDispatcher}'s
 * constructor with {@link ChunkVertexHeap#heapSizeBytes()} when the
 * {@code chunk_pipeline.chunk_vertex_heap} feature is enabled.
 */
@Mixin(SectionRenderDispatcher.class)
public abstract class ChunkVertexHeapMixin {

    /**
     * {@code require = 0} so a changed constructor shape doesn't crash the
     * game -- the injector silently no-ops and the original size is used.
     */
    @ModifyConstant(
            method = "<init>",
            constant = @Constant(intValue = 134217728),  // 128 * 1024 * 1024
            require = 0)
    private int catalyst$configuredVertexHeap(int original) {
        // The flag is read on every constructor run, so toggling the feature only affects
        // dispatchers built afterwards.
        if (!FeatureRegistry.INSTANCE.isActive("chunk_pipeline.chunk_vertex_heap")) return original;
        // Whatever this returns replaces the byte count directly; the constant being replaced
        // equals 128 * 1024 * 1024 = 134217728 bytes.
        return ChunkVertexHeap.INSTANCE.heapSizeBytes();
    }
}
