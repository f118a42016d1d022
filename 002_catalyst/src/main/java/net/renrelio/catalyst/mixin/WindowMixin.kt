/*
 * Wraps each glfwWindowHint call made in the class_1041 constructor so that, with gl_context_hint
 * on, the requested context version is overridden before the call goes through. Every other hint,
 * and every hint while the feature is off, passes its value unchanged.
 */
package net.renrelio.catalyst.mixin

import com.llamalad7.mixinextras.injector.wrapoperation.Operation
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation
import net.minecraft.class_1041
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.util.Logger
import org.lwjgl.glfw.GLFW
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.Unique
import org.spongepowered.asm.mixin.injection.At

@Mixin(class_1041::class)
abstract class WindowMixin {

    @Unique
    private val isMac: Boolean = System.getProperty("os.name", "").lowercase().contains("mac")

    @WrapOperation(method = ["<init>"], at = [At(value = "INVOKE", target = "Lorg/lwjgl/glfw/GLFW;glfwWindowHint(II)V", remap = false)], require = 0)
    private fun onWindowHint(hint: Int, value: Int, op: Operation<Void>) {
        var v = value
        if (FeatureRegistry.isEnabled("gl_context_hint")) {
            when (hint) {
                GLFW.GLFW_CONTEXT_VERSION_MAJOR -> {
                    v = 4
                    Logger.info("GlContextHint", "Set CONTEXT_VERSION_MAJOR to %d", v)
                }
                GLFW.GLFW_CONTEXT_VERSION_MINOR -> {
                    // Request 4.1 on macOS, 4.6 elsewhere
                    v = if (isMac) 1 else 6
                    Logger.info("GlContextHint", "Set CONTEXT_VERSION_MINOR to %d", v)
                }
            }
        }
        // The original call always runs, with either the original value or the overridden one.
        op.call(hint, v)
    }
}
