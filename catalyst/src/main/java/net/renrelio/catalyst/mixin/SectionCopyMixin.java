package net.renrelio.catalyst.mixin;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.renrelio.catalyst.feature.FeatureRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drops block entities outside the section's 16-block Y range from
 * {@code SectionCopy.blockEntities} at construction time.
 *
 * <p>An empty map is left untouched. Block entities inside the range are
 * kept; the map is only replaced when at least one entry was dropped.</p>
 */
@Mixin(targets = "net.minecraft.client.renderer.chunk.SectionCopy")
public abstract class SectionCopyMixin {

    @Mutable
    @Shadow
    private Map<BlockPos, BlockEntity> blockEntities;

    /**
     * After the constructor finishes, trim the {@code blockEntities}
     * map to entries within this section's Y range.
     *
     * <p>{@code require = 0}: if the constructor changes, we silently no-op.</p>
     */
    @Inject(method = "<init>",
            at = @At("RETURN"),
            require = 0)
    private void catalyst$filterBlockEntities(LevelChunk levelChunk, int sectionIndex,
            CallbackInfo ci) {
        // Only affects copies built after the feature is on; earlier copies keep every entry.
        if (!FeatureRegistry.INSTANCE.isEnabled("section_entity_filter")) return;
        // Skips building an empty replacement map.
        if (blockEntities.isEmpty()) return;

        // Block Y range covered by this section.
        int sectionY = levelChunk.getSectionYFromSectionIndex(sectionIndex);
        // Converts the section number to its lowest block Y, e.g. section -4 gives Y -64, so the
        // range is -64 to -49.
        int minBlockY = SectionPos.sectionToBlockCoord(sectionY);
        // Both ends are inclusive, covering 16 block rows.
        int maxBlockY = minBlockY + 15;

        // Build the filtered map in source order; it only replaces the
        // original when an entry was actually dropped.
        ImmutableMap.Builder<BlockPos, BlockEntity> builder = ImmutableMap.builder();
        boolean anyFiltered = false;
        for (Map.Entry<BlockPos, BlockEntity> entry : blockEntities.entrySet()) {
            int y = entry.getKey().getY();
            if (y >= minBlockY && y <= maxBlockY) {
                // ImmutableMap.Builder throws on a duplicate key, which cannot occur because the
                // source map already has unique keys.
                builder.put(entry.getKey(), entry.getValue());
            } else {
                anyFiltered = true;
            }
        }
        // When nothing was dropped the original map object, mutable or not, stays in place.
        if (anyFiltered) {
            // The replacement is immutable, so later writes to this map would throw.
            this.blockEntities = builder.build();
        }
    }
}
