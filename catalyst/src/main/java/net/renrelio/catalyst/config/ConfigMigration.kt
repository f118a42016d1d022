package net.renrelio.catalyst.config

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import net.fabricmc.loader.api.FabricLoader
import net.renrelio.catalyst.util.Logger
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

/**
 * Config migration system.
 *
 * Migrates configs from older locations/formats to the current structure.
 * Each migration step is versioned and runs sequentially.
 *
 * Migration history:
 * - V0: Legacy config files in config/ root (catalyst.json, catalyst_features.json, catalyst_values.json)
 * - V1: All config files moved to config/catalyst/ subfolder
 * - V2: Added schema version tracking file
 */
object ConfigMigration {
    private val configDir: Path = FabricLoader.getInstance().configDir
    private val catalystDir: Path = configDir.resolve("catalyst")
    private val versionFile: Path = catalystDir.resolve("schema.json")

    /** Current schema version. */
    const val CURRENT_SCHEMA_VERSION = 2

    /** Legacy config files that may exist in config/ root. */
    private val LEGACY_FILES = listOf(
        "catalyst.json",
        "catalyst_features.json",
        "catalyst_values.json"
    )

    /**
     * Checks if migration is needed and runs it.
     */
    fun run() {
        val currentVersion = readSchemaVersion()
        // A fresh install reports the current version, so nothing runs and no schema file is
        // written.
        if (currentVersion >= CURRENT_SCHEMA_VERSION) return

        Logger.info("Migration", "Migrating config from schema v%d to v%d", currentVersion, CURRENT_SCHEMA_VERSION)

        // Ensure catalyst/ directory exists
        Files.createDirectories(catalystDir)

        // Apply migrations sequentially
        for (version in (currentVersion + 1)..CURRENT_SCHEMA_VERSION) {
            applyMigration(version)
        }

        // Write current version
        writeSchemaVersion(CURRENT_SCHEMA_VERSION)
        Logger.info("Migration", "Config migration complete")
    }

    /** Returns the path for a config file in the current structure. */
    fun configPath(filename: String): Path = catalystDir.resolve(filename)

    // === Individual migration steps ===

    private fun applyMigration(targetVersion: Int) {
        // A version with no branch is skipped silently, so a new CURRENT_SCHEMA_VERSION needs a
        // matching branch here.
        when (targetVersion) {
            1 -> migrateV0ToV1()
            2 -> migrateV1ToV2()
        }
    }

    /**
     * V0 → V1: Move legacy config files from config/ root to config/catalyst/ subfolder.
     */
    private fun migrateV0ToV1() {
        Logger.info("Migration", "V0→V1: Moving legacy files into catalyst/ subfolder")

        for (filename in LEGACY_FILES) {
            val legacyPath = configDir.resolve(filename)
            if (Files.exists(legacyPath)) {
                val newPath = catalystDir.resolve(filename)
                // A root file overwrites any same-named file already in catalyst/.
                Files.move(legacyPath, newPath, StandardCopyOption.REPLACE_EXISTING)
                Logger.debug("Migration", "Moved %s → catalyst/%s", filename, filename)
            }
        }
    }

    /**
     * V1 → V2: Add schema version tracking.
     * Adds a schemaVersion field to catalyst.json if it is missing.
     */
    private fun migrateV1ToV2() {
        Logger.info("Migration", "V1→V2: Adding schema version tracking")
        // Add version field to existing catalyst.json
        val catalystJson = catalystDir.resolve("catalyst.json")
        if (Files.exists(catalystJson)) {
            // A parse or write failure is logged and swallowed, so the schema file is still
            // written as version 2 afterwards.
            try {
                val root = JsonParser.parseString(Files.readString(catalystJson)).asJsonObject
                if (!root.has("schemaVersion")) {
                    // Left untouched when the key already exists, so rerunning this step is
                    // harmless.
                    root.addProperty("schemaVersion", 2)
                    Files.writeString(catalystJson, ConfigStore.gson.toJson(root))
                    Logger.debug("Migration", "Added schemaVersion to catalyst.json")
                }
            } catch (e: Exception) {
                Logger.error("Migration", "Failed V1→V2 migration: %s", e.message ?: "Unknown")
            }
        }
    }

    // === Schema version I/O ===

    private fun readSchemaVersion(): Int {
        if (!Files.exists(versionFile)) {
            // No version file — check for legacy files to determine version
            val hasLegacy = LEGACY_FILES.any { Files.exists(configDir.resolve(it)) }
            val hasNew = LEGACY_FILES.any { Files.exists(catalystDir.resolve(it)) }

            // The subfolder wins over the root: if files are in both places, V0→V1 is skipped and
            // root files stay where they are.
            return when {
                hasNew -> 1   // New structure exists, but no version file = V1
                hasLegacy -> 0 // Legacy files in root = V0
                else -> CURRENT_SCHEMA_VERSION // Fresh install, no migration needed
            }
        }

        return try {
            val json = JsonParser.parseString(Files.readString(versionFile)).asJsonObject
            // A missing version key counts as 0, so every step runs again.
            json.get("version")?.asInt ?: 0
        } catch (e: Exception) {
            Logger.error("Migration", "Failed to read schema version: %s", e.message ?: "Unknown")
            // An unreadable schema file also falls back to 0 and reruns all steps.
            0
        }
    }

    private fun writeSchemaVersion(version: Int) {
        val json = JsonObject()
        json.addProperty("version", version)
        Files.writeString(versionFile, ConfigStore.gson.toJson(json))
    }
}
