/*
 * Gives Java and Kotlin callers one static call that swaps the client's current screen.
 */
package net.renrelio.catalyst.util

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.screens.Screen

object ScreenUtil {

    /**
     * Lets Java call ScreenUtil.open directly, without going through INSTANCE.
     */
    @JvmStatic
    fun open(screen: Screen?) {
        Minecraft.getInstance().setScreen(screen)
    }
}
