// Stand-in for Minecraft's loaded chunk.
package net.minecraft.world.level.chunk;

public class LevelChunk {
    private int minSectionY;

    public int getSectionYFromSectionIndex(int sectionIndex) {
        // minSectionY is never set, so this returns the index unchanged; Minecraft's minimum
        // section follows the level's height.
        return minSectionY + sectionIndex;
    }
}
