/*
 * Caches BiomeColors grass, foliage and water colours per 16-block section through paired
 * injections on each getter. The HEAD hook builds the section key and, on a hit, returns the
 * stored colour, which skips the vanilla averaging. The RETURN hook stores whatever the method
 * computed. Both hooks do nothing while biome_cache is disabled.
 */
package net.renrelio.catalyst.mixin;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.feature.impl.BiomeCache;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * BiomeColors 颜色缓存。
 * <p>按 16x16x16 section 缓存草、树叶和水的颜色：HEAD 处命中则直接返回，RETURN 处写入结果。</p>
 *
 * <p>使用 require=0 + 字面量方法名：目标方法找不到时跳过注入，走原版调用。</p>
 */
@Mixin(BiomeColors.class)
public abstract class BiomeColorCacheMixin {

    @Inject(method = "getAverageGrassColor", at = @At("HEAD"), cancellable = true, require = 0)
    private static void catalyst$cachedGrass(BlockAndTintGetter level, BlockPos pos,
                                             CallbackInfoReturnable<Integer> cir) {
        // The flag is checked on every call, so toggling biome_cache takes effect at the next
        // lookup.
        if (!FeatureRegistry.INSTANCE.isEnabled("biome_cache")) return;
        // An arithmetic right shift by 4 maps a block coordinate to its section index and floors
        // toward negative infinity: x = 37 gives 2 and x = -1 gives -1. Every block of one
        // 16x16x16 section therefore shares one key and one cached colour.
        long key = BiomeCache.INSTANCE.packSectionKey(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
        Integer color = BiomeCache.INSTANCE.getGrass(key);
        // A null result is a miss: leaving the callback uncancelled lets the vanilla averaging run
        // and then reach the RETURN hook below.
        if (color != null) cir.setReturnValue(color);
    }

    /**
     * This runs at the vanilla method's own return, which a HEAD cancellation skips, so only
     * freshly computed colours are written.
     */
    @Inject(method = "getAverageGrassColor", at = @At("RETURN"), require = 0)
    private static void catalyst$storeGrass(BlockAndTintGetter level, BlockPos pos,
                                            CallbackInfoReturnable<Integer> cir) {
        if (!FeatureRegistry.INSTANCE.isEnabled("biome_cache")) return;
        long key = BiomeCache.INSTANCE.packSectionKey(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
        // The key is rebuilt from the same position with the same shifts, so it matches the key
        // the HEAD hook looked up.
        BiomeCache.INSTANCE.putGrass(key, cir.getReturnValue());
    }

    @Inject(method = "getAverageFoliageColor", at = @At("HEAD"), cancellable = true, require = 0)
    private static void catalyst$cachedFoliage(BlockAndTintGetter level, BlockPos pos,
                                               CallbackInfoReturnable<Integer> cir) {
        if (!FeatureRegistry.INSTANCE.isEnabled("biome_cache")) return;
        long key = BiomeCache.INSTANCE.packSectionKey(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
        // The same hit-or-miss rule as the grass lookup applies, against the foliage store.
        Integer color = BiomeCache.INSTANCE.getFoliage(key);
        if (color != null) cir.setReturnValue(color);
    }

    @Inject(method = "getAverageFoliageColor", at = @At("RETURN"), require = 0)
    private static void catalyst$storeFoliage(BlockAndTintGetter level, BlockPos pos,
                                              CallbackInfoReturnable<Integer> cir) {
        if (!FeatureRegistry.INSTANCE.isEnabled("biome_cache")) return;
        long key = BiomeCache.INSTANCE.packSectionKey(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
        BiomeCache.INSTANCE.putFoliage(key, cir.getReturnValue());
    }

    @Inject(method = "getAverageWaterColor", at = @At("HEAD"), cancellable = true, require = 0)
    private static void catalyst$cachedWater(BlockAndTintGetter level, BlockPos pos,
                                             CallbackInfoReturnable<Integer> cir) {
        if (!FeatureRegistry.INSTANCE.isEnabled("biome_cache")) return;
        long key = BiomeCache.INSTANCE.packSectionKey(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
        Integer color = BiomeCache.INSTANCE.getWater(key);
        if (color != null) cir.setReturnValue(color);
    }

    @Inject(method = "getAverageWaterColor", at = @At("RETURN"), require = 0)
    private static void catalyst$storeWater(BlockAndTintGetter level, BlockPos pos,
                                            CallbackInfoReturnable<Integer> cir) {
        if (!FeatureRegistry.INSTANCE.isEnabled("biome_cache")) return;
        long key = BiomeCache.INSTANCE.packSectionKey(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
        BiomeCache.INSTANCE.putWater(key, cir.getReturnValue());
    }
}
