// Stand-in for the game's sound events.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    private SoundEvents() {}

    /**
     * Direct holder, not registered.
     */
    public static final Holder<SoundEvent> UI_BUTTON_CLICK =
        Holder.direct(new SoundEvent(Identifier.withDefaultNamespace("ui.button.click")));
}
