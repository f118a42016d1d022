/*
 * Finds the four-argument scheduleChunkRender method on class_761 by reflection once, on first
 * access, makes it accessible, and caches the Method or null.
 */
package net.renrelio.catalyst.util

import java.lang.reflect.Method

import net.minecraft.class_761

object ReflectionUtil {

    private val scheduleChunkRenderLazy: Lazy<Method?> = lazy {
        try {
            class_761::class.java.getDeclaredMethod(
                "scheduleChunkRender",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType
            ).also { it.isAccessible = true }
        } catch (t: Throwable) {
            Logger.error("ReflectionUtil", "scheduleChunkRender not found: %s", t.message ?: t.cause?.message ?: "unknown")
            // A failed lookup caches null and is never retried, so callers must null-check
            // scheduleChunkRender.
            null
        }
    }

    val scheduleChunkRender: Method? by scheduleChunkRenderLazy

}
