/*
 * Reads and writes config files as pretty-printed JSON through one shared Gson, resolving each
 * filename with ConfigMigration.configPath; load captures a generic type in a TypeToken and passes
 * it to loadJson.
 */
package net.renrelio.catalyst.config

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import net.renrelio.catalyst.util.Logger
import java.lang.reflect.Type
import java.nio.file.Files

object ConfigStore {

    val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    /**
     * Returns null when the file is missing, or when reading or parsing throws, logging only the
     * latter.
     */
    fun <T> loadJson(filename: String, type: Type): T? {
        val path = ConfigMigration.configPath(filename)
        return try {
            if (Files.exists(path)) {
                gson.fromJson<T>(Files.readString(path), type)
            } else null
        } catch (e: Exception) {
            Logger.error("Config", "Failed to load %s: %s", filename, e.message ?: "Unknown")
            null
        }
    }

    fun saveJson(filename: String, data: Any) {
        val path = ConfigMigration.configPath(filename)
        try {
            // Parent folders are created first so a first save still works; failures are logged,
            // not thrown.
            Files.createDirectories(path.parent)
            Files.writeString(path, gson.toJson(data))
        } catch (e: Exception) {
            Logger.error("Config", "Failed to save %s: %s", filename, e.message ?: "Unknown")
        }
    }

    inline fun <reified T> load(filename: String): T? {
        val type: Type = object : TypeToken<T>() {}.type
        return loadJson(filename, type)
    }
}
