/*
 * A pack resource source that reads every file entry of a zip into memory when it is built, keyed
 * by its full entry path, and answers all later lookups from those byte arrays. While reading, it
 * records the namespaces found under each top-level type directory, so getNamespaces needs no
 * scan. When prefix is non-empty, stored paths are matched under that folder and every lookup adds
 * it through addPrefix. A null zipFile gives an empty pack.
 */
package net.renrelio.catalyst.pack

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.HashSet
import java.util.TreeMap
import java.util.zip.ZipFile

import net.minecraft.resources.Identifier
import net.minecraft.server.packs.AbstractPackResources
import net.minecraft.server.packs.PackLocationInfo
import net.minecraft.server.packs.PackResources
import net.minecraft.server.packs.PackType
import net.minecraft.server.packs.resources.IoSupplier
import net.renrelio.catalyst.util.Logger

class PreloadedPackResources(
    location: PackLocationInfo,
    private val zipFile: ZipFile?,
    private val prefix: String,
) : AbstractPackResources(location) {

    /**
     * Kept sorted by path so listResources can take the contiguous range of keys that share a
     * directory prefix.
     */
    private val fileMap = TreeMap<String, ByteArray>()
    /**
     * Keyed by the type directory taken from the path, such as assets or data, and matched later
     * against PackType.directory.
     */
    private val namespacesByType = HashMap<String, MutableSet<String>>()

    init {
        extractAll()
    }

    private fun extractAll() {
        val zip = zipFile ?: return

        val start = System.nanoTime()
        var count = 0

        val entries = zip.entries()
        while (entries.hasMoreElements()) {
            val entry = entries.nextElement()
            if (entry.isDirectory) continue

            val path = entry.name
            // The namespace is recorded before the bytes are read, so an entry that fails to read
            // still adds its namespace.
            extractNamespace(path)

            // A failed entry is logged and skipped, and the rest of the archive still loads.
            try {
                zip.getInputStream(entry).use { stream ->
                    fileMap[path] = stream.readAllBytes()
                    count++
                }
            } catch (e: Exception) {
                Logger.warn("FastPack", "Failed to read %s: %s", path, e.message ?: "Unknown")
            }
        }

        val elapsed = (System.nanoTime() - start) / 1_000_000.0
        Logger.debug("FastPack", "Preloaded %d entries from %s in %.1f ms", count, packId(), elapsed)
    }

    /** Extract namespace from preloaded entry path. */
    private fun extractNamespace(path: String) {
        val parts = path.split("/")
        if (parts.isEmpty()) return

        val type: String
        val namespace: String

        // With prefix root, the path root/assets/mymod/x.json gives type assets and namespace
        // mymod; with no prefix, assets/mymod/x.json gives the same result, and shorter paths or
        // paths under another top folder are ignored.
        if (prefix.isNotEmpty() && parts[0] == prefix && parts.size >= 3) {
            type = parts[1]
            namespace = parts[2]
        } else if (prefix.isEmpty() && parts.size >= 2) {
            type = parts[0]
            namespace = parts[1]
        } else {
            return
        }

        if (Identifier.isValidNamespace(namespace)) {
            namespacesByType.getOrPut(type) { HashSet() }.add(namespace)
        }
    }

    private fun addPrefix(path: String): String =
        if (prefix.isEmpty()) path else "$prefix/$path"

    override fun getRootResource(vararg path: String): IoSupplier<InputStream>? {
        val fullPath = addPrefix(path.joinToString("/"))
        val data = fileMap[fullPath] ?: return null
        // Each call of the supplier opens a fresh stream over the same cached array.
        return IoSupplier { ByteArrayInputStream(data) }
    }

    override fun getResource(type: PackType, location: Identifier): IoSupplier<InputStream>? {
        val fullPath = addPrefix("${type.directory}/${location.namespace}/${location.path}")
        val data = fileMap[fullPath] ?: return null
        return IoSupplier { ByteArrayInputStream(data) }
    }

    override fun listResources(
        type: PackType,
        namespace: String,
        directory: String,
        output: PackResources.ResourceOutput,
    ) {
        val nsPrefix = addPrefix("${type.directory}/$namespace/")
        val dirPrefix = "$nsPrefix$directory/"

        // TreeMap subMap for efficient prefix filtering
        val subMap = fileMap.subMap(dirPrefix, dirPrefix + Character.MAX_VALUE)

        for ((filePath, bytes) in subMap) {
            // filePath = "assets/modid/textures/foo.png"
            // Strip pack prefix and namespace prefix to get the resource-relative path
            val rlPath = filePath.substring(nsPrefix.length)

            // Skip paths that don't form a valid identifier
            val id = Identifier.tryBuild(namespace, rlPath) ?: continue

            output.accept(id, IoSupplier { ByteArrayInputStream(bytes) })
        }
    }

    override fun getNamespaces(type: PackType): Set<String> =
        namespacesByType[type.directory] ?: emptySet()

    /**
     * Any exception from closing the zip is dropped; fileMap is not cleared, so the cached bytes
     * stay in memory.
     */
    override fun close() {
        try {
            zipFile?.close()
        } catch (_: Exception) {}
    }
}
