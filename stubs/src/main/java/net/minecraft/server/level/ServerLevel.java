// Stand-in for a server-side level.
package net.minecraft.server.level;

public class ServerLevel {}
