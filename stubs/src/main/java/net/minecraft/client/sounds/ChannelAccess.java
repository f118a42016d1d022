// Stand-in for Minecraft's access to the sound channels: an inert engine part.
package net.minecraft.client.sounds;

public class ChannelAccess {
    public class ChannelHandle {}
}
