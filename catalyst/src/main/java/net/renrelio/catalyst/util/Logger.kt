/*
 * Formats and routes all messages through one SLF4J logger named "Catalyst". Each public method
 * passes a fixed level from 0 to 5, a bracketed prefix and an ANSI color to the private log
 * method. The overloads without a category print no tag.
 */
package net.renrelio.catalyst.util

import org.slf4j.LoggerFactory

/**
 * Simple logging system for Catalyst.
 * Provides debug/info/warn/error levels with toggleable debug output.
 */
object Logger {

    private val LOGGER = LoggerFactory.getLogger("Catalyst")

    /**
     * A plain var read on every call. While false, verbose and debug calls return before any
     * formatting work.
     */
    var debugEnabled = false

    /**
     * These escape codes wrap only the prefix. RESET follows it, so the tag and message print in
     * the default color.
     */
    private const val RESET = "\u001B[0m"
    private const val RED = "\u001B[31m"
    private const val GREEN = "\u001B[32m"
    private const val YELLOW = "\u001B[33m"
    private const val BLUE = "\u001B[34m"
    private const val CYAN = "\u001B[36m"
    private const val BOLD = "\u001B[1m"

    private fun log(level: Int, prefix: String, color: String, category: String?, message: String, vararg args: Any) {
        if (level < 2 && !debugEnabled) return

        // With no args the message is printed unchanged, so a literal % is safe there. With args,
        // a format string that does not match them makes String.format throw.
        val formatted = if (args.isNotEmpty()) String.format(message, *args) else message
        val tag = if (category != null) "[$category] " else ""
        val output = "$color$prefix$RESET $tag$formatted"

        // SLF4J has no fatal level, so level 5 shares error with level 4. For example, fatal("x")
        // logs "[FATAL] x" at error with a bold red prefix.
        when {
            level >= 4 -> LOGGER.error(output)
            level == 3 -> LOGGER.warn(output)
            else -> LOGGER.info(output)
        }
    }

    @JvmStatic
    fun verbose(category: String, message: String, vararg args: Any) = log(0, "[VERBOSE]", CYAN, category, message, *args)

    @JvmStatic
    fun debug(category: String, message: String, vararg args: Any) = log(1, "[DEBUG]", BLUE, category, message, *args)

    @JvmStatic
    fun info(category: String, message: String, vararg args: Any) = log(2, "[INFO]", GREEN, category, message, *args)

    @JvmStatic
    fun warn(category: String, message: String, vararg args: Any) = log(3, "[WARN]", YELLOW, category, message, *args)

    @JvmStatic
    fun error(category: String, message: String, vararg args: Any) = log(4, "[ERROR]", RED, category, message, *args)

    @JvmStatic
    fun fatal(category: String, message: String, vararg args: Any) = log(5, "[FATAL]", "$BOLD$RED", category, message, *args)

    @JvmStatic
    fun verbose(message: String, vararg args: Any) = log(0, "[VERBOSE]", CYAN, null, message, *args)

    @JvmStatic
    fun debug(message: String, vararg args: Any) = log(1, "[DEBUG]", BLUE, null, message, *args)

    @JvmStatic
    fun info(message: String, vararg args: Any) = log(2, "[INFO]", GREEN, null, message, *args)

    @JvmStatic
    fun warn(message: String, vararg args: Any) = log(3, "[WARN]", YELLOW, null, message, *args)

    @JvmStatic
    fun error(message: String, vararg args: Any) = log(4, "[ERROR]", RED, null, message, *args)

    @JvmStatic
    fun fatal(message: String, vararg args: Any) = log(5, "[FATAL]", "$BOLD$RED", null, message, *args)
}
