// Stand-in for Minecraft's GPU device: an inert renderer part.
package com.mojang.blaze3d.systems;

public interface GpuDevice {
    CommandEncoder createCommandEncoder();
}
