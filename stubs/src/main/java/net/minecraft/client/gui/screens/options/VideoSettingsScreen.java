// Stand-in for Minecraft's video settings screen.
package net.minecraft.client.gui.screens.options;

import net.minecraft.network.chat.Component;

public class VideoSettingsScreen extends OptionsSubScreen {
    public VideoSettingsScreen() {
        super(Component.translatable("options.videoTitle"));
    }
}
