// Stand-in for LWJGL's GLFW bindings: no window or input devices here, so the key and mouse button
// state is what the launcher and the tests set.
package org.lwjgl.glfw;

public final class GLFW {
    private GLFW() {}

    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;

    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_MOUSE_BUTTON_RIGHT = 1;
    public static final int GLFW_MOUSE_BUTTON_MIDDLE = 2;

    public static final int GLFW_KEY_SPACE = 32;
    public static final int GLFW_KEY_COMMA = 44;
    public static final int GLFW_KEY_MINUS = 45;
    public static final int GLFW_KEY_PERIOD = 46;
    public static final int GLFW_KEY_0 = 48;
    public static final int GLFW_KEY_A = 65;
    public static final int GLFW_KEY_F = 70;
    public static final int GLFW_KEY_S = 83;
    public static final int GLFW_KEY_Z = 90;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_ENTER = 257;
    public static final int GLFW_KEY_BACKSPACE = 259;
    public static final int GLFW_KEY_DELETE = 261;
    public static final int GLFW_KEY_RIGHT = 262;
    public static final int GLFW_KEY_LEFT = 263;
    public static final int GLFW_KEY_HOME = 268;
    public static final int GLFW_KEY_END = 269;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;
    public static final int GLFW_KEY_LEFT_CONTROL = 341;
    public static final int GLFW_KEY_RIGHT_SHIFT = 344;
    public static final int GLFW_KEY_RIGHT_CONTROL = 345;
    public static final int GLFW_KEY_LAST = 348;

    public static final int GLFW_CONTEXT_VERSION_MAJOR = 0x22002;
    public static final int GLFW_CONTEXT_VERSION_MINOR = 0x22003;

    private static final boolean[] keys = new boolean[GLFW_KEY_LAST + 1];
    private static final boolean[] buttons = new boolean[8];

    /**
     * The window argument is ignored, so all windows share one key state; real GLFW reads the
     * given window's state.
     */
    public static int glfwGetKey(long window, int key) {
        return key >= 0 && key < keys.length && keys[key] ? GLFW_PRESS : GLFW_RELEASE;
    }

    public static int glfwGetMouseButton(long window, int button) {
        return button >= 0 && button < buttons.length && buttons[button] ? GLFW_PRESS : GLFW_RELEASE;
    }

    /** Sets a key's state, as a user pressing or releasing it would. */
    public static void setKey(int key, boolean down) {
        keys[key] = down;
    }

    /** Sets a mouse button's state, as a user pressing or releasing it would. */
    public static void setMouseButton(int button, boolean down) {
        buttons[button] = down;
    }

    /** No window is created here, so hints change nothing. */
    public static void glfwWindowHint(int hint, int value) {}
}
