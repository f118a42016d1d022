// Stand-in for Minecraft's texture atlas: an inert renderer part.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuTextureView;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

public class TextureAtlas {
    private List<SpriteContents.AnimationState> animatedTexturesStates = new ArrayList<>();
    private int maxMipLevel;
    private GpuTextureView[] mipViews = new GpuTextureView[0];
    private Identifier location;

    /**
     * Uploads nothing, while the real atlas redraws its animated sprites.
     */
    public void uploadAnimationFrames() {}
}
