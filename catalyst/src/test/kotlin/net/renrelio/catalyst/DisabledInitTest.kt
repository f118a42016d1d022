/*
 * Writes enabled false into catalyst/catalyst.json of a fresh game directory, then runs
 * onInitialize and expects FeatureRegistry and CompatRegistry to stay empty.
 */
package net.renrelio.catalyst

import java.nio.file.Files
import net.renrelio.catalyst.compat.CompatRegistry
import net.renrelio.catalyst.feature.FeatureRegistry
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Init with the mod disabled in catalyst.json. */
class DisabledInitTest {
    /**
     * gameDir runs when the test instance is made, so fabric.gameDir already points here before
     * onInitialize.
     */
    private val config = gameDir()

    @Test
    fun disabledInConfigRegistersNothing() {
        Files.createDirectories(config.resolve("catalyst"))
        Files.writeString(config.resolve("catalyst/catalyst.json"), """{"enabled": false}""")

        Catalyst().onInitialize()

        assertTrue(FeatureRegistry.getAll().isEmpty())
        assertTrue(CompatRegistry.getModules().isEmpty())
    }
}
