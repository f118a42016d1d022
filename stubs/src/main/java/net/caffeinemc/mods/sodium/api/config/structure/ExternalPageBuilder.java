// Stand-in for Sodium's external page builder: a page whose click hands the current screen to a consumer.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.function.Consumer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public interface ExternalPageBuilder {
    ExternalPageBuilder setName(Component name);

    ExternalPageBuilder setScreenConsumer(Consumer<Screen> consumer);
}
