package net.renrelio.catalyst.feature

import net.renrelio.catalyst.util.ClassScanner
import net.renrelio.catalyst.util.Logger

object FeatureScanner {

    private const val IMPL_PACKAGE = "net/renrelio/catalyst/feature/impl"
    private const val CLASS_PREFIX = "net.renrelio.catalyst.feature.impl."

    fun discoverAndRegister() {
        // Looks up the mod container by the id "catalyst"; without it nothing is registered.
        // Sub-packages are walked too: their objects register only through @SubOf, after the
        // top-level parents (threading/* is registered by AsyncThreading itself).
        val found = ClassScanner.discover("catalyst", IMPL_PACKAGE, CLASS_PREFIX, 2) { className, _ ->
            loadFeatureInstance(className)
        }
        val (subs, tops) = found.partition { it.javaClass.isAnnotationPresent(SubOf::class.java) }
        var count = 0
        for (feature in tops.filter { !it.javaClass.name.removePrefix(CLASS_PREFIX).contains('.') }) {
            feature.register()
            count++
        }
        for (sub in subs) {
            val parent = FeatureRegistry.get(sub.javaClass.getAnnotation(SubOf::class.java).parentId) ?: continue
            parent.registerSub(sub)
            count++
        }

        Logger.info("Scanner", "Discovered and registered %d features", count)
    }

    private fun loadFeatureInstance(className: String): Feature? {
        return try {
            val clazz = Class.forName(className)
            // Only Kotlin objects qualify: the instance is read from the static INSTANCE field.
            if (!Feature::class.java.isAssignableFrom(clazz)) return null
            val field = clazz.getDeclaredField("INSTANCE")
            field.get(null) as? Feature
        } catch (e: Throwable) {
            Logger.debug("Scanner", "Skipped %s: %s", className, e.message ?: "Unknown")
            null
        }
    }
}
