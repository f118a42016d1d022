// Stand-in for Minecraft's text formatting codes.
package net.minecraft;

public enum ChatFormatting {
    BOLD, ITALIC, UNDERLINE, GRAY, WHITE, RED, GREEN, YELLOW, AQUA, GOLD
}
