package net.renrelio.catalyst.gui.render

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.Font

/**
 * Word-aware text wrapping. Paragraphs are split on newlines and lines
 * are broken only between words; a single word wider than the limit
 * stays whole on its own line.
 */
object TextUtil {
    fun wrap(text: String, maxWidth: Int, font: Font): List<String> {
        val out = mutableListOf<String>()
        for (paragraph in text.split("\n")) {
            // Empty paragraphs become empty lines so blank lines in the text are kept.
            if (paragraph.isEmpty()) {
                out.add("")
                continue
            }
            if (font.width(paragraph) <= maxWidth) {
                out.add(paragraph)
                continue
            }
            // Splitting on single spaces keeps empty words from runs of spaces; they are joined
            // back with one space each.
            val words = paragraph.split(" ")
            val sb = StringBuilder()
            for (word in words) {
                val candidate = if (sb.isEmpty()) word else "$sb $word"
                // The sb.isNotEmpty() check lets an over-wide first word stay on its own line
                // instead of emitting an empty one.
                if (font.width(candidate) > maxWidth && sb.isNotEmpty()) {
                    out.add(sb.toString())
                    sb.clear()
                    sb.append(word)
                } else {
                    if (sb.isNotEmpty()) sb.append(" ")
                    sb.append(word)
                }
            }
            // Flushes the last line, which the loop never emits itself.
            if (sb.isNotEmpty()) out.add(sb.toString())
        }
        return out
    }

    /**
     * Convenience overload that pulls the font from [Minecraft].
     */
    fun wrap(text: String, maxWidth: Int): List<String> =
        wrap(text, maxWidth, Minecraft.getInstance().font)
}
