// Stand-in for Minecraft's sound engine: no sound device here, so an inert engine part.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundEngine {
    private final List<TickableSoundInstance> tickingSounds = new ArrayList<>();
    private final Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel = new HashMap<>();

    protected float calculateVolume(SoundInstance sound) {
        // Always 0 here; Minecraft scales the sound's own volume.
        return 0f;
    }

    protected float calculatePitch(SoundInstance sound) {
        return 0f;
    }

    public void tickInGameSound() {}
}
