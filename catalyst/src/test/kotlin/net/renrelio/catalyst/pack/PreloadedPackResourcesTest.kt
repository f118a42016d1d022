/*
 * Writes five entries to a temporary zip, opens it as PreloadedPackResources, and checks lookup by
 * pack type, the root pack.mcmeta, recursive listing of one folder and which namespaces are
 * reported.
 */
package net.renrelio.catalyst.pack

import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import net.minecraft.resources.Identifier
import net.minecraft.server.packs.PackLocationInfo
import net.minecraft.server.packs.PackResources
import net.minecraft.server.packs.PackType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class PreloadedPackResourcesTest {
    @Test
    fun `serves, lists and names the resources of a zip from memory`() {
        val zip = Files.createTempFile("pack", ".zip")
        // The entries hold a nested texture, a file outside textures, and a folder under assets
        // whose name, with upper case and a space, is not a valid namespace.
        ZipOutputStream(Files.newOutputStream(zip)).use { out ->
            for ((name, text) in listOf("pack.mcmeta" to "{}", "assets/demo/textures/a.png" to "A",
                    "assets/demo/textures/b/c.png" to "C", "assets/demo/sounds/s.ogg" to "S", "assets/Bad NS/x.txt" to "X")) {
                out.putNextEntry(ZipEntry(name))
                out.write(text.toByteArray())
            }
        }
        val pack = PreloadedPackResources(PackLocationInfo("demo"), ZipFile(zip.toFile()), "")

        val a = pack.getResource(PackType.CLIENT_RESOURCES, Identifier.fromNamespaceAndPath("demo", "textures/a.png"))
        assertEquals("A", String(a!!.get().readAllBytes()))
        assertEquals("{}", String(pack.getRootResource("pack.mcmeta")!!.get().readAllBytes()))
        // SERVER_DATA reads from data/, and the zip has only assets/, so the same identifier is
        // not found.
        assertNull(pack.getResource(PackType.SERVER_DATA, Identifier.fromNamespaceAndPath("demo", "textures/a.png")))
        val listed = mutableListOf<String>()
        pack.listResources(PackType.CLIENT_RESOURCES, "demo", "textures", PackResources.ResourceOutput { id, _ -> listed += id.toString() })
        // Listing textures descends into b/ and leaves out sounds/s.ogg.
        assertEquals(listOf("demo:textures/a.png", "demo:textures/b/c.png"), listed)
        // Bad NS must not be reported; Minecraft namespaces allow only lower-case letters, digits
        // and the characters _ - and a dot.
        assertEquals(setOf("demo"), pack.getNamespaces(PackType.CLIENT_RESOURCES))
        pack.close()
    }
}
