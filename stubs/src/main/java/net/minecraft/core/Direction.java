// Stand-in for Minecraft's block face direction; opposites are declared in pairs.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public Axis getAxis() {
        return ordinal() < 2 ? Axis.Y : ordinal() < 4 ? Axis.Z : Axis.X;
    }

    public enum Axis { X, Y, Z }
}
