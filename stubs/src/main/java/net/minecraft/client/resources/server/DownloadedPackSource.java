// Stand-in for Minecraft's downloaded server pack source: an inert part.
package net.minecraft.client.resources.server;

public class DownloadedPackSource {
    public void onReloadSuccess() {}
}
