/*
 * Checks that the mixin configs and the compiled mixin classes agree: each config named in the
 * mixins array of fabric.mod.json adds its entries with its package in front, and the sorted
 * result must equal the sorted classes under the mixin folder whose bytecode carries @Mixin.
 */
package net.renrelio.catalyst.mixin

import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.objectweb.asm.ClassReader
import org.objectweb.asm.tree.ClassNode

/** A hook left out of the mixin configs never applies; a listed one must exist and be a mixin. */
class MixinConfigTest {

    /**
     * Paths.get on this resource URI works only while fabric.mod.json lies in a folder on the
     * class path, not inside a jar.
     */
    private val classes: Path = Paths.get(javaClass.getResource("/fabric.mod.json")!!.toURI()).parent

    private fun isMixin(file: Path): Boolean {
        val node = ClassNode().also { ClassReader(Files.readAllBytes(file)).accept(it, ClassReader.SKIP_CODE) }
        // Both annotation lists are searched, so the check does not depend on the retention of
        // @Mixin; ASM leaves a list null when it has no entries, hence orEmpty.
        return (node.visibleAnnotations.orEmpty() + node.invisibleAnnotations.orEmpty())
            .any { it.desc == "Lorg/spongepowered/asm/mixin/Mixin;" }
    }

    @Test
    fun everyMixinIsListedOnceAndEveryListedClassIsAMixin() {
        val modJson = JsonParser.parseString(Files.readString(classes.resolve("fabric.mod.json"))).asJsonObject
        val listed = modJson.getAsJsonArray("mixins").flatMap { config ->
            val json = JsonParser.parseString(Files.readString(classes.resolve(config.asString))).asJsonObject
            val pkg = json.get("package").asString
            // A side a config lacks gives null and adds nothing; an entry client.Foo in package
            // a.b becomes a.b.client.Foo, the same form the walk below makes from
            // a/b/client/Foo.class.
            listOf("mixins", "client", "server").flatMap { side -> json.getAsJsonArray(side)?.map { "$pkg.${it.asString}" }.orEmpty() }
        }
        val mixinDir = classes.resolve("net/renrelio/catalyst/mixin")
        val found = Files.walk(mixinDir).use { files ->
            files.filter { it.toString().endsWith(".class") && isMixin(it) }
                .map { classes.relativize(it).toString().removeSuffix(".class").replace('/', '.') }
                .toList()
        }

        // A repeated entry would also break the equality below, but this check names the cause.
        assertEquals(listed.size, listed.toSet().size, "a mixin is listed twice")
        assertEquals(found.sorted(), listed.sorted())
    }
}
