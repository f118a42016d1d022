/*
 * Detects the running Minecraft version once, when the object is first used, and answers range
 * checks against a fixed list of known versions. The init block keeps the raw string in
 * currentMcVersion and its matching enum entry in currentGroup. All checks compare currentGroup
 * through compareVersion, which orders entries by their parsed numbers, not by declaration order.
 */
package net.renrelio.catalyst.util

import net.fabricmc.loader.api.FabricLoader

/**
 * 版本检测工具类
 */
object VersionHelper {
    val currentGroup: McVersion
    val currentMcVersion: String

    init {
        // If the lookup throws, the fallback "26.1" maps to V26_1, so the UNKNOWN warning below
        // does not fire on that path.
        val version: String = try {
            val mod = FabricLoader.getInstance().getModContainer("minecraft").orElseThrow()
            val v = mod.metadata.version.friendlyString
            Logger.debug("Version", "Detected Minecraft %s", v)
            v
        } catch (e: Exception) {
            Logger.error("Version", "Failed to detect MC version: %s", e.message ?: "Unknown error")
            "26.1"
        }

        currentMcVersion = version
        // Only an exact string match counts, so a version absent from the enum, such as "1.21.3",
        // becomes UNKNOWN.
        currentGroup = McVersion.fromString(version)

        if (currentGroup == McVersion.UNKNOWN) {
            Logger.warn("Version", "Unknown version %s, some features may not work", version)
        }
    }

    @JvmStatic
    fun current(): McVersion {
        return currentGroup
    }

    @JvmStatic
    fun currentString(): String {
        return currentMcVersion
    }

    @JvmStatic
    fun `is`(version: McVersion): Boolean {
        val result = currentGroup == version
        Logger.debug("Version", "Check is(%s) on %s: %s", version, currentMcVersion, result)
        return result
    }

    @JvmStatic
    fun atLeast(version: McVersion): Boolean {
        // UNKNOWN parses to 0.0.0, so on an unrecognized version atLeast is false for every listed
        // entry and atMost is true.
        val result = currentGroup.compareVersion(version) >= 0
        Logger.debug("Version", "Check atLeast(%s) on %s: %s", version, currentMcVersion, result)
        return result
    }

    @JvmStatic
    fun atMost(version: McVersion): Boolean {
        val result = currentGroup.compareVersion(version) <= 0
        Logger.debug("Version", "Check atMost(%s) on %s: %s", version, currentMcVersion, result)
        return result
    }

    @JvmStatic
    fun between(min: McVersion, max: McVersion): Boolean {
        // Both ends are inclusive; if min sorts above max the result is always false.
        return atLeast(min) && atMost(max)
    }

    enum class McVersion(val versionString: String) {
        V1_21_4("1.21.4"),
        V1_21_5("1.21.5"),
        V1_21_6("1.21.6"),
        V1_21_7("1.21.7"),
        V1_21_8("1.21.8"),
        V1_21_9("1.21.9"),
        V1_21_10("1.21.10"),
        V1_21_11("1.21.11"),
        V26_1("26.1"),
        V26_1_1("26.1.1"),
        V26_1_2("26.1.2"),
        V26_1_3("26.1.3"),
        V26_1_4("26.1.4"),
        V26_1_5("26.1.5"),

        UNKNOWN("unknown");

        private val versionParts: IntArray by lazy {
            parseVersion(versionString)
        }

        private fun parseVersion(version: String): IntArray {
            if (version == "unknown") return intArrayOf(0, 0, 0)
            val parts = version.split(".")
            // Missing or non-numeric parts become 0 and parts after the third are ignored, so
            // "26.1" gives [26, 1, 0].
            return IntArray(3) { i ->
                if (i < parts.size) parts[i].toIntOrNull() ?: 0 else 0
            }
        }

        fun compareVersion(other: McVersion): Int {
            // Only the sign of the result is meaningful: 1.21.10 against 1.21.9 gives 10 − 9 = 1.
            for (i in 0..2) {
                val diff = this.versionParts[i] - other.versionParts[i]
                if (diff != 0) return diff
            }
            return 0
        }

        companion object {
            fun fromString(version: String): McVersion {
                return entries.firstOrNull { it.versionString == version } ?: UNKNOWN
            }
        }
    }
}
