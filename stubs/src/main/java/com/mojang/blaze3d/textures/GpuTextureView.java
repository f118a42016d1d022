// Stand-in for Minecraft's view of a GPU texture: an inert renderer part.
package com.mojang.blaze3d.textures;

public class GpuTextureView {}
