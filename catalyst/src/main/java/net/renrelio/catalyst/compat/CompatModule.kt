package net.renrelio.catalyst.compat

/**
 * Marks a ModCompat object for discovery by CompatRegistry: the mod it targets and its init order
 * (lower first).
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class CompatModule(val modId: String, val priority: Int = 0)
