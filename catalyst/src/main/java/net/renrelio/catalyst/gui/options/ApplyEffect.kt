/*
 * Lists the effects a setting change can have, each with an ARGB color, and builds translatable
 * text that names them.
 */
package net.renrelio.catalyst.gui.options

import net.minecraft.network.chat.Component

enum class ApplyEffect(val color: Int) {
    INSTANT(0xFF42E066.toInt()),
    RELOAD_CHUNKS(0xFFFFD700.toInt()),
    RESTART_GAME(0xFFFF6B00.toInt());

    /**
     * The key is catalyst.effect. followed by the lowercased constant name, for example
     * catalyst.effect.reload_chunks.
     */
    fun getName(): Component = Component.translatable("catalyst.effect." + name.lowercase())

    companion object {
        fun getEffectText(effect: ApplyEffect): Component = Component.translatable("catalyst.effect.label", effect.getName())
    }
}
