package net.renrelio.catalyst.feature

import java.nio.file.Files
import java.nio.file.Path
import net.fabricmc.loader.api.FabricLoader
import net.renrelio.catalyst.util.Logger

object FeatureScanner {

    private const val IMPL_PACKAGE = "net/renrelio/catalyst/feature/impl"
    private const val CLASS_PREFIX = "net.renrelio.catalyst.feature.impl."

    fun discoverAndRegister() {
        // Looks up the mod container by the id "catalyst"; without it nothing is registered.
        val container = FabricLoader.getInstance().getModContainer("catalyst").orElse(null)
        if (container == null) {
            Logger.error("Scanner", "Mod container not found")
            return
        }

        var count = 0
        for (rootPath: Path in container.rootPaths) {
            val implDir = rootPath.resolve(IMPL_PACKAGE)
            if (!Files.exists(implDir)) continue

            // Top-level classes only; nested and synthetic classes contain '$'
            Files.walk(implDir, 1)
                .filter { it.toString().endsWith(".class") }
                .filter { !it.fileName.toString().contains('$') }
                .forEach { classFile ->
                    val className = CLASS_PREFIX + classFile.fileName.toString().removeSuffix(".class")
                    val instance = loadFeatureInstance(className)
                    if (instance != null) {
                        instance.register()
                        count++
                    }
                }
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
