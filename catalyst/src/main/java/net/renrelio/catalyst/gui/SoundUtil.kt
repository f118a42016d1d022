/*
 * Plays the vanilla button-click sound through the client sound manager as a UI sound, in two
 * variants that differ only in the extra third argument to forUI.
 */
package net.renrelio.catalyst.gui

import net.minecraft.client.Minecraft
import net.minecraft.client.resources.sounds.SimpleSoundInstance
import net.minecraft.sounds.SoundEvents

/** Plays short UI click sounds. */
object SoundUtil {
    /** Vanilla UI click. */
    fun playClick() {
        Minecraft.getInstance().soundManager.play(
            SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1f)
        )
    }

    /** Quieter click. */
    fun playClickQuiet() {
        // In SimpleSoundInstance.forUI, the second argument is pitch and the third is volume, here
        // set to 0.4.
        Minecraft.getInstance().soundManager.play(
            SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1f, 0.4f)
        )
    }
}
