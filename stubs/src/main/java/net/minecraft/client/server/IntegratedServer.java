// Stand-in for Minecraft's integrated server: an inert engine part.
package net.minecraft.client.server;

public class IntegratedServer {
    public void halt(boolean waitForShutdown) {}
}
