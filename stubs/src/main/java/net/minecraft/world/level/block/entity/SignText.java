// Stand-in for the text on one side of a sign.
package net.minecraft.world.level.block.entity;

import java.util.function.Function;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class SignText {
    private boolean hasGlowingText;

    public boolean hasGlowingText() {
        return hasGlowingText;
    }

    public FormattedCharSequence[] getRenderMessages(boolean filtered, Function<Component, FormattedCharSequence> formatter) {
        // Empty here; Minecraft returns one entry per line.
        return new FormattedCharSequence[0];
    }
}
