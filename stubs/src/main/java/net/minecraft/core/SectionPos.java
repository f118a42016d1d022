// Stand-in for Minecraft's section position helpers.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {}

    public static int sectionToBlockCoord(int sectionCoord) {
        return sectionCoord << 4;
    }
}
