/*
 * Reflection helpers that call or look up public methods by name at run time, turning a failure
 * into a logged null or false instead of an exception. The three methods are independent and share
 * no state, and each logs through Logger under the "Compat" tag.
 */
package net.renrelio.catalyst.util

import java.lang.invoke.MethodType
import java.lang.reflect.Method

/**
 * Reflection helpers for calling methods that may not be present,
 * with fallback across alternative method names.
 */
object VersionCompat {

    /**
     * Takes the first match in getMethods order, which includes inherited public methods. When
     * nothing matches, first throws NoSuchElementException; that, like a failure inside the
     * target, is caught and yields null.
     */
    @JvmStatic
    fun <T> invokeMethod(instance: Any, methodName: String, returnType: Class<T>, vararg args: Any?): T? {
        return try {
            // A parameter takes an argument of its type, boxed for a primitive; a null argument fits
            // any parameter that isn't primitive
            val method: Method = instance.javaClass.methods.first { m ->
                m.name == methodName && m.parameterCount == args.size && m.parameterTypes.zip(args).all { (type, arg) ->
                    if (arg == null) !type.isPrimitive else MethodType.methodType(type).wrap().returnType().isInstance(arg)
                }
            }
            method.isAccessible = true

            @Suppress("UNCHECKED_CAST")
            val result = method.invoke(instance, *args) as T
            Logger.debug("Compat", "Invoked %s via direct call", methodName)
            result
        } catch (e: Exception) {
            Logger.warn("Compat", "Failed to invoke %s on %s: %s",
                methodName, instance.javaClass.simpleName, e.message ?: "Unknown error")
            null
        }
    }

    /**
     * Tries each name in turn as a public no-argument method, and the first one that invokes
     * without throwing wins even if it returns null. So null can also mean that every name failed
     * or that none were given.
     */
    @JvmStatic
    fun invokeMethodSafe(instance: Any, vararg methodNames: String): Any? {
        for (methodName in methodNames) {
            try {
                val method = instance.javaClass.getMethod(methodName)
                method.isAccessible = true
                val result = method.invoke(instance)
                Logger.debug("Compat", "Invoked %s successfully", methodName)
                return result
            } catch (ignored: Exception) {
                Logger.debug("Compat", "Method %s not available, trying next", methodName)
            }
        }
        Logger.warn("Compat", "All method variants failed for %s", instance.javaClass.simpleName)
        return null
    }

    /**
     * Needs exact parameter types. Only NoSuchMethodException is caught, so other reflection
     * errors still propagate to the caller.
     */
    @JvmStatic
    fun hasMethod(clazz: Class<*>, methodName: String, vararg paramTypes: Class<*>): Boolean {
        return try {
            clazz.getMethod(methodName, *paramTypes)
            Logger.debug("Compat", "Found %s in %s", methodName, clazz.simpleName)
            true
        } catch (e: NoSuchMethodException) {
            Logger.debug("Compat", "Missing %s in %s", methodName, clazz.simpleName)
            false
        }
    }
}
