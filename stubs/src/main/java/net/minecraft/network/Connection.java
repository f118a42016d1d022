// Stand-in for Minecraft's network connection: an inert engine part.
package net.minecraft.network;

import io.netty.channel.ChannelHandlerContext;

public class Connection {
    public void channelActive(ChannelHandlerContext context) {}
}
