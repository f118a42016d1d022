// Stand-in for Minecraft's text component.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** Resolved through the en_us.json lang files on the class path; the key itself when absent. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(() -> Language.getInstance().format(key, args));
    }
}
