// Stand-in for Minecraft's resource-loading overlay: an inert renderer part.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class LoadingOverlay {
    private long fadeOutStart = -1L;

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}
}
