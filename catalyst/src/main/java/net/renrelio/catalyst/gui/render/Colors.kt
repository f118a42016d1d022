package net.renrelio.catalyst.gui.render

/**
 * Central palette. Use these for any new chrome so colors stay consistent.
 */
object Colors {
    /**
     * Constants are ARGB; the Long literal with toInt() keeps values with the top bit set as
     * negative Ints.
     */
    const val THEME = 0xFFB07DFFL.toInt()
    const val THEME_LIGHT = 0xFFD4B8FFL.toInt()
    const val THEME_DARK = 0xFF8A5CD9L.toInt()

    const val ACCENT = 0xFFB07DFFL.toInt()
    const val ACCENT_DIM = 0xFF7C5AB8L.toInt()

    const val FOREGROUND = 0xFFFFFFFFL.toInt()
    const val FOREGROUND_DIM = 0xFFAAAAAAL.toInt()
    const val FOREGROUND_DISABLED = 0xFF666666L.toInt()

    const val BACKGROUND_OVERLAY = 0x90000000L.toInt()
    const val BACKGROUND_PANEL = 0xC0101010L.toInt()
    const val BACKGROUND_SIDEBAR = 0xC0080808L.toInt()
    const val BACKGROUND_SELECTED = 0x20FFFFFFL.toInt()
    const val BACKGROUND_CONTROL = 0x90000000L.toInt()

    const val BORDER = 0xFF2A2A2AL.toInt()
    const val BORDER_LIGHT = 0xFF3A3A3AL.toInt()
    const val DIVIDER = 0xFF1A1A1AL.toInt()

    const val SCROLLBAR_TRACK = 0xFF1A1A1AL.toInt()
    const val SCROLLBAR_THUMB = 0xFF4A4A4AL.toInt()

    const val CHANGED = 0xFFB07DFFL.toInt()
    const val WARNING = 0xFFFFAA00L.toInt()
    const val ERROR = 0xFFFF5555L.toInt()
    const val DANGER = 0xFF8B2020L.toInt()
    const val DANGER_HOVER = 0xFFAA3030L.toInt()

    /**
     * Replaces the alpha channel of [color] and returns the result.
     */
    fun withAlpha(color: Int, alpha: Int): Int = (color and 0x00FFFFFF) or (alpha shl 24)

    /**
     * Variant of [withAlpha] that takes a [0,1] fraction instead of an int alpha.
     */
    fun withAlpha(color: Int, alpha: Float): Int = withAlpha(color, (alpha * 255).toInt().coerceIn(0, 255))

    /**
     * Component-wise linear interpolation between two ARGB colors.
     * `t` is clamped to [0,1], so no extrapolation past the endpoints.
     */
    fun lerp(from: Int, to: Int, t: Float): Int {
        // Each channel is unpacked and interpolated separately; mixing the packed Int directly
        // would carry between channels.
        val clamped = t.coerceIn(0f, 1f)
        val aA = (from shr 24 and 0xFF).toFloat()
        val aR = (from shr 16 and 0xFF).toFloat()
        val aG = (from shr  8 and 0xFF).toFloat()
        val aB = (from        and 0xFF).toFloat()
        val bA = (to shr 24 and 0xFF).toFloat()
        val bR = (to shr 16 and 0xFF).toFloat()
        val bG = (to shr  8 and 0xFF).toFloat()
        val bB = (to        and 0xFF).toFloat()
        // Channels are truncated toward zero, so lerp(0, 0xFF, 0.5) gives 0x7F for blue rather
        // than 0x80.
        return ((aA + (bA - aA) * clamped).toInt().coerceIn(0, 255) shl 24) or
               ((aR + (bR - aR) * clamped).toInt().coerceIn(0, 255) shl 16) or
               ((aG + (bG - aG) * clamped).toInt().coerceIn(0, 255) shl  8) or
                (aB + (bB - aB) * clamped).toInt().coerceIn(0, 255)
    }
}
