// Stand-in for Minecraft's per-frame collection of submitted render nodes: an inert renderer part.
package net.minecraft.client.renderer;

public class SubmitNodeCollection {
    public void clear() {}

    public void submitShadow() {}

    public void submitText() {}

    public void submitLeash() {}

    public void submitMovingBlock() {}

    public void submitFlame() {}

    public void submitModel() {}

    public void submitBlockModel() {}

    public void submitBreakingBlockModel() {}

    public void submitItem() {}

    public void submitModelPart() {}

    public void submitShapeOutline() {}
}
