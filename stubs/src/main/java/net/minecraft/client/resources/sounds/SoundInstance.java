// Stand-in for a playing sound.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {}
