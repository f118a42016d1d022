package net.renrelio.catalyst.mixin

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.screens.Screen
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.gen.Accessor

/**
 * Accessor mixin for Screen to access its fields.
 */
@Mixin(Screen::class)
interface ScreenAccessor {
    /**
     * Nullable because the field may be unset before the screen is initialised; check before use.
     */
    @get:Accessor("minecraft")
    val client: Minecraft?
}
