// Stand-in for Minecraft's render target (a framebuffer): an inert renderer part.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {}
