// Stand-in for Minecraft's sign block entity.
package net.minecraft.world.level.block.entity;

public class SignBlockEntity extends BlockEntity {
    /**
     * Unlike the game, no setText.
     */
    private SignText frontText = new SignText();
    private SignText backText = new SignText();

    public SignText getFrontText() {
        return frontText;
    }

    public SignText getBackText() {
        return backText;
    }
}
