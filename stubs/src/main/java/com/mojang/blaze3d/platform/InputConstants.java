// Stand-in for Minecraft's input constants: key codes, the same as GLFW's.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

/**
 * Only seven key codes exist here; Minecraft's class defines many more.
 */
public final class InputConstants {
    private InputConstants() {}

    public static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;
    public static final int KEY_BACKSPACE = GLFW.GLFW_KEY_BACKSPACE;
    public static final int KEY_DELETE = GLFW.GLFW_KEY_DELETE;
    public static final int KEY_RIGHT = GLFW.GLFW_KEY_RIGHT;
    public static final int KEY_LEFT = GLFW.GLFW_KEY_LEFT;
    public static final int KEY_HOME = GLFW.GLFW_KEY_HOME;
    public static final int KEY_END = GLFW.GLFW_KEY_END;
}
