package net.renrelio.catalyst.gui.options

import net.minecraft.network.chat.Component

/**
 * Impact level indicator for options.
 * The display name is resolved via translation keys.
 */
enum class OptionImpact(val color: Int) {
    /**
     * Colors are packed ARGB ints with full alpha; toInt() is needed because these literals are
     * larger than Int.MAX_VALUE.
     */
    LOW(0xFF42E066.toInt()),
    MEDIUM(0xFFFFD700.toInt()),
    HIGH(0xFFFF6B00.toInt()),
    VARIES(0xFF8A8A8A.toInt()),
    NONE(0xFF666666.toInt());

    /** Get the translated display name for this impact level */
    @get:JvmName("getName")
    val displayName: Component
        get() = Component.translatable("catalyst.impact.${name.lowercase()}")

    companion object {
        // Wraps the level name in the label string, passing displayName as the translation
        // argument.
        fun getImpactText(impact: OptionImpact): Component {
            return Component.translatable("catalyst.impact.label", impact.displayName)
        }
    }
}
