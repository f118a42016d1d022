/*
 * Wraps each GLFW window-hint call inside the target backend's setWindowHints so that, while the
 * "gl_context_hint" feature is enabled, the two hints logged as CONTEXT_VERSION_MAJOR and
 * CONTEXT_VERSION_MINOR are replaced before they reach GLFW. Every other hint, and every hint
 * while the feature is off, passes through unchanged.
 */
package net.renrelio.catalyst.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.util.Logger;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "com.mojang.blaze3d.opengl.GlBackend")
public abstract class WindowMixin {
    /**
     * Read once per instance from os.name, and a missing property becomes an empty string, which
     * makes this false.
     */
    @Unique private final boolean isMac = System.getProperty("os.name", "").toLowerCase().contains("mac");

    @WrapOperation(
        method = "setWindowHints",
        at = @At(value = "INVOKE", target = "Lorg/lwjgl/glfw/GLFW;glfwWindowHint(II)V", remap = false),
        require = 0
    )
    private void onWindowHint(int hint, int value, Operation<Void> op) {
        int v = value;
        if (FeatureRegistry.INSTANCE.isEnabled("gl_context_hint")) {
            if (hint == 139266) {
                v = 4;
                Logger.info("GlContextHint", "Set CONTEXT_VERSION_MAJOR to %d", v);
            } else if (hint == 139267) {
                // Combined with the major hint above, this requests 4.1 on macOS and 4.6
                // elsewhere.
                v = isMac ? 1 : 6;
                Logger.info("GlContextHint", "Set CONTEXT_VERSION_MINOR to %d", v);
            }
        }

        op.call(hint, v);
    }
}
