// Stand-in for Minecraft's slice of a GPU buffer: an inert renderer part.
package com.mojang.blaze3d.buffers;

public class GpuBufferSlice {}
