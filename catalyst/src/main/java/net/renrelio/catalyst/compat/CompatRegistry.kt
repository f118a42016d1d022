/*
 * Finds compat modules by scanning this mod's own class files in the modules package and loading
 * each one through reflection. A candidate is kept only if it implements ModCompat, carries
 * @CompatModule and exposes a static INSTANCE field. Any other class is skipped with a debug log.
 * Candidates are sorted by ascending priority, and each one initializes only if its target mod is
 * loaded and isAvailable returns true. Only modules whose init succeeds enter the shared list that
 * getModules copies.
 */
package net.renrelio.catalyst.compat

import net.fabricmc.loader.api.FabricLoader
import net.renrelio.catalyst.util.Logger
import java.nio.file.Files

object CompatRegistry {

    private const val COMPAT_PACKAGE = "net/renrelio/catalyst/compat/modules"
    private const val CLASS_PREFIX = "net.renrelio.catalyst.compat.modules."

    /**
     * Holds only modules whose init completed without throwing, in priority order.
     */
    private val modules = mutableListOf<RegisteredModule>()

    data class RegisteredModule(
        val name: String,
        val modId: String,
        val priority: Int,
        val instance: ModCompat
    )

    fun discoverAndInit() {
        // The container of this mod supplies the root paths scanned below; without it, no module
        // is loaded.
        val modContainer = FabricLoader.getInstance().getModContainer("catalyst").orElse(null)
        if (modContainer == null) {
            Logger.error("Compat", "Mod container not found")
            return
        }

        val discovered = mutableListOf<RegisteredModule>()

        // Every root of the container is searched, and any root that lacks the modules directory
        // is skipped.
        for (root in modContainer.rootPaths) {
            val modulesDir = root.resolve(COMPAT_PACKAGE)
            if (!Files.exists(modulesDir)) continue

            // Only top-level classes directly inside the modules package; nested classes are skipped.
            // use closes the walk and its directory handle.
            Files.walk(modulesDir, 1).use { paths -> paths
                .filter { it.toString().endsWith(".class") }
                .filter { !it.fileName.toString().contains('$') }
                .forEach { classFile ->
                    val className = CLASS_PREFIX + classFile.fileName.toString()
                        .removeSuffix(".class")

                    loadModule(className)?.let { discovered.add(it) }
                } }
        }

        // sortBy is stable, so modules with equal priority keep their discovery order; lower
        // values initialize first.
        discovered.sortBy { it.priority }

        for (module in discovered) {
            if (!isModLoaded(module.modId)) {
                Logger.debug("Compat", "Skipping %s: mod '%s' not loaded", module.name, module.modId)
                continue
            }

            if (!module.instance.isAvailable()) {
                Logger.debug("Compat", "Skipping %s: not available", module.name)
                continue
            }

            // Throwable is caught rather than Exception, so linkage errors skip just this module
            // instead of aborting the loop.
            try {
                module.instance.init()
                modules.add(module)
                Logger.info("Compat", "Initialized compat module: %s (mod: %s)", module.name, module.modId)
            } catch (t: Throwable) {
                Logger.error("Compat", "Failed to init %s: %s", module.name, t.message ?: "Unknown")
            }
        }

        Logger.info("Compat", "Loaded %d compat modules", modules.size)
    }

    fun isModLoaded(modId: String): Boolean {
        return FabricLoader.getInstance().isModLoaded(modId)
    }

    /**
     * Returns a fresh copy, so callers never hold the registry's own mutable list.
     */
    fun getModules(): List<RegisteredModule> = modules.toList()

    private fun loadModule(className: String): RegisteredModule? {
        return try {
            val clazz = Class.forName(className)

            if (ModCompat::class.java.isAssignableFrom(clazz)) {
                val annotation = clazz.getAnnotation(CompatModule::class.java)
                if (annotation == null) {
                    Logger.debug("Compat", "Class %s missing @CompatModule annotation", className)
                    return null
                }

                // A Kotlin object compiles to a static INSTANCE field. A class without one throws
                // here, and the catch below turns that into null.
                val instanceField = clazz.getDeclaredField("INSTANCE")
                val instance = instanceField.get(null) as? ModCompat ?: return null

                RegisteredModule(
                    name = clazz.simpleName,
                    modId = annotation.modId,
                    priority = annotation.priority,
                    instance = instance
                )
            } else {
                null
            }
        } catch (t: Throwable) {
            Logger.debug("Compat", "Skipped %s: %s", className, t.message ?: "Unknown")
            null
        }
    }
}
