// Stand-in for Minecraft's mutable text component: its own text, then its siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final Supplier<String> contents;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(Supplier<String> contents) {
        this.contents = contents;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        this.formats.addAll(List.of(formats));
        return this;
    }

    public List<ChatFormatting> getFormats() {
        return formats;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(contents.get());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /**
     * Plain text here; the game's component prints its contents, style and siblings instead.
     */
    @Override
    public String toString() {
        return getString();
    }

    private Style style = Style.EMPTY;

    public MutableComponent withStyle(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }
}
