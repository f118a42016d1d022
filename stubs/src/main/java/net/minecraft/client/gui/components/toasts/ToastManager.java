// Stand-in for Minecraft's toast manager.
package net.minecraft.client.gui.components.toasts;

public class ToastManager {}
