package net.renrelio.catalyst.mixin.leafculling.cullshape;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.renrelio.catalyst.feature.impl.leafculling.BakedModelOpacity;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Attaches the {@link BakedModelOpacity} contract to every {@link BlockStateModel}.
 */
@Mixin(BlockStateModel.class)
public interface BlockStateModelBakedOpacityMixin extends BakedModelOpacity {
}
