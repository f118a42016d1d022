// Stand-in for Minecraft's base of the options sub-screens.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class OptionsSubScreen extends Screen {
    protected OptionsSubScreen(Component title) {
        super(title);
    }

    /**
     * Builds no layout or Done button, unlike the real options screens.
     */
    @Override
    protected void init() {}

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void tick() {}

    protected void repositionElements() {}
}
