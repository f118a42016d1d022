// Stand-in for Minecraft's system toast: an inert GUI part.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast {
    public static void addOrUpdate(ToastManager manager, SystemToastId id, Component title, Component message) {}

    public static class SystemToastId {
        public static final SystemToastId WORLD_BACKUP = new SystemToastId();
    }
}
