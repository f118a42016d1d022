// Stand-in for Minecraft's formatted character sequence: a line of text ready to draw.
package net.minecraft.util;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    String getString();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
