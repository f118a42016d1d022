/*
 * When gl_context_hint is enabled, rewrites the OpenGL context version hints that the Window
 * constructor passes to GLFW. It asks for 4.6, or 4.1 on macOS, and logs each change. Every other
 * hint passes through unchanged.
 */
package net.renrelio.catalyst.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.platform.Window;

import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.util.Logger;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Window.class)
public abstract class WindowMixin {

    /**
     * Computed once per Window from the os.name property; a missing property counts as not macOS.
     */
    @Unique private final boolean isMac = System.getProperty("os.name", "").toLowerCase().contains("mac");

    @WrapOperation(method = "<init>", at = @At(value = "INVOKE", target = "Lorg/lwjgl/glfw/GLFW;glfwWindowHint(II)V", remap = false), require = 0)
    private void onWindowHint(int hint, int value, Operation<Void> op) {
        int v = value;
        if (FeatureRegistry.INSTANCE.isEnabled("gl_context_hint")) {
            if (hint == GLFW.GLFW_CONTEXT_VERSION_MAJOR) {
                v = 4;
                Logger.info("GlContextHint", "Set CONTEXT_VERSION_MAJOR to %d", v);
            } else if (hint == GLFW.GLFW_CONTEXT_VERSION_MINOR) {
                // macOS gets minor version 1, so the request there becomes 4.1 rather than 4.6.
                v = isMac ? 1 : 6;
                Logger.info("GlContextHint", "Set CONTEXT_VERSION_MINOR to %d", v);
            }
        }
        // The original call always runs, with the value changed only for the two version hints.
        op.call(hint, v);
    }
}
