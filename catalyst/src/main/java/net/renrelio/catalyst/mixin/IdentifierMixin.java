/*
 * Replaces the namespace and path arguments of Identifier's constructor, as it starts, with
 * StringInterner's instance of each while the intern_ids feature is enabled. The flag is checked
 * on every construction, so switching the feature takes effect from the next identifier built.
 */
package net.renrelio.catalyst.mixin;

import net.minecraft.resources.Identifier;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.util.StringInterner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Joins InternIds: an identifier's namespace and path go through StringInterner while it is on.
 */
@Mixin(Identifier.class)
public abstract class IdentifierMixin {

    /**
     * ordinal 0 selects the constructor's first String parameter. require = 0 lets loading go on
     * if no constructor matches, and in that case nothing is interned.
     */
    @ModifyVariable(method = "<init>", at = @At("HEAD"), ordinal = 0, argsOnly = true, require = 0)
    private static String catalyst$internNamespace(String namespace) {
        return FeatureRegistry.INSTANCE.isEnabled("intern_ids") ? StringInterner.INSTANCE.intern(namespace) : namespace;
    }

    @ModifyVariable(method = "<init>", at = @At("HEAD"), ordinal = 1, argsOnly = true, require = 0)
    private static String catalyst$internPath(String path) {
        return FeatureRegistry.INSTANCE.isEnabled("intern_ids") ? StringInterner.INSTANCE.intern(path) : path;
    }
}
