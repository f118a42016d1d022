package net.renrelio.catalyst.gui.render

import net.minecraft.resources.Identifier

/**
 * An icon for a button: either a text glyph or a texture identifier.
 */
sealed class Icon {
    abstract val defaultColor: Int

    /**
     * char is a String so glyphs made of more than one UTF-16 unit fit.
     */
    class Glyph(val char: String, override val defaultColor: Int = Colors.FOREGROUND_DIM) : Icon()
    class Texture(val location: Identifier, override val defaultColor: Int = Colors.FOREGROUND_DIM) : Icon()
}
