package net.renrelio.catalyst.util

import java.nio.file.Files
import java.nio.file.Path

import net.fabricmc.loader.api.FabricLoader

/**
 * Reflection scanner.
 * Scans classes in packages and invokes a handler for each valid class found.
 */
object ClassScanner {

    /**
     * Discover and process classes in a specific package.
     *
     * @param modId Target mod ID.
     * @param packagePath Relative path to package (e.g. "net/renrelio/catalyst/features").
     * @param classPrefix Dot-notation prefix for class names (e.g. "net.renrelio.catalyst.features.").
     * @param maxDepth 1 = core package only; 2+ = include sub-packages.
     * @param handler Callback invoked for each class; return non-null value to collect result.
     * @return List of non-null results from handler invocations.
     */
    fun <T : Any> discover(
        modId: String,
        packagePath: String,
        classPrefix: String,
        maxDepth: Int = 1,
        handler: (className: String, clazz: Class<*>) -> T?,
    ): List<T> {
        val container = FabricLoader.getInstance().getModContainer(modId).orElse(null)
        if (container == null) {
            Logger.error("Scanner", "Mod container '%s' not found", modId)
            return emptyList()
        }

        val results = mutableListOf<T>()
        // A container can have several roots, and results from every root are appended in walk
        // order.
        for (root in container.rootPaths) {
            val baseDir = root.resolve(packagePath)
            if (!Files.exists(baseDir)) continue
            // Depth counts from baseDir, so 1 reaches only files directly inside it. Inner and
            // anonymous classes are skipped because their file names contain '$'.
            Files.walk(baseDir, maxDepth)
                .filter { it.toString().endsWith(".class") }
                // Skip inner and anonymous classes
                .filter { !it.fileName.toString().contains('$') }
                .forEach { classFile: Path ->
                    val relativePath = baseDir.relativize(classFile).toString()
                        .removeSuffix(".class")
                        .replace('\\', '/')
                        .replace('/', '.')
                    // Sub-package paths become dotted names, e.g. "combat/Foo.class" gives
                    // classPrefix + "combat.Foo". Backslashes are normalised first so Windows
                    // separators convert too.
                    val className = classPrefix + relativePath
                    try {
                        val clazz = Class.forName(className)
                        handler(className, clazz)?.let { results.add(it) }
                    } catch (t: Throwable) {
                        Logger.debug("Scanner", "Skipped %s: %s", className, t.message ?: "Unknown")
                    }
                }
        }
        return results
    }
}
