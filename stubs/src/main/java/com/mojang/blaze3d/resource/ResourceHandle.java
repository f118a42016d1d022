// Stand-in for Minecraft's handle to a frame-graph resource.
package com.mojang.blaze3d.resource;

public interface ResourceHandle<T> {}
