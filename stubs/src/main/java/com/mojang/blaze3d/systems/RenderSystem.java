// Stand-in for Minecraft's render system: no GPU device here.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static GpuDevice device;

    private RenderSystem() {}

    /**
     * Always null here, where Minecraft throws before a device exists.
     */
    public static GpuDevice getDevice() {
        return device;
    }
}
