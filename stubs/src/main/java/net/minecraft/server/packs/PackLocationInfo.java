// Stand-in for Minecraft's pack location info.
package net.minecraft.server.packs;

public record PackLocationInfo(String id) {}
