/*
 * Reads mouse buttons and keys straight from the GLFW window once per call to poll, which the
 * caller runs each frame with the current mouse position. Each call compares the fresh readings
 * with states stored in this shared singleton, so only press and release edges reach the
 * Callbacks. Held arrow keys are the exception: they repeat on a timer. The very first poll only
 * records the current states. Setting firstFrame back to true makes the next poll do that again
 * without firing anything. While search is focused, editing keys and typed characters go to the
 * search callbacks; otherwise the arrows drive onKeyPress with auto-repeat.
 */
package net.renrelio.catalyst.gui.input

import kotlin.reflect.KMutableProperty0
import net.minecraft.client.Minecraft
import org.lwjgl.glfw.GLFW

/**
 * Polls mouse and keyboard state directly from GLFW and reports press/release
 * edges to [Callbacks], without using Minecraft's GuiEventListener system.
 */
object InputPoller {
    private var prevLmb = false
    private var prevRmb = false
    private var prevMmb = false
    private var prevEsc = false
    /**
     * While true, the next poll only seeds the button and Escape states and returns. This prevents
     * a button already held when the screen opens from counting as a fresh click.
     */
    var firstFrame = true

    /**
     * Only ever cleared here, on left release; drag reporting happens only after the caller sets
     * this to true.
     */
    var isDragging = false
    /**
     * Overwritten at the end of every poll, so a drag delta is the movement since the previous
     * frame, not since the drag began.
     */
    var lastDragX = 0.0
    var lastDragY = 0.0

    // Arrow key repeat state.
    private var arrowLeftHeld = 0L
    /**
     * A value of 0 means the arrow is not held. Otherwise the Held field is the time, in
     * milliseconds, when the press began, and the Fire field is when onKeyPress last fired.
     */
    private var arrowLeftFire = 0L
    private var arrowRightHeld = 0L
    private var arrowRightFire = 0L

    // Previous key states for edge detection.
    private val searchKeyStates = mutableMapOf<Int, Boolean>()
    /**
     * Shared by letters, digits, punctuation and the Ctrl+A check; these entries are only updated
     * while search is focused.
     */
    private val charKeyStates = mutableMapOf<Int, Boolean>()

    /**
     * Example: pressing Left at t=1000 fires at once. Repeats start at t=1400 and then fire no
     * more often than every 50 ms. At frame intervals over 50 ms, that becomes one repeat per
     * frame.
     */
    private const val KEY_REPEAT_DELAY = 400L
    private const val KEY_REPEAT_RATE = 50L

    /**
     * Clicks receive the exact double coordinates, while release and drag receive them truncated
     * to Int. onSelectAll and onSave default to doing nothing.
     */
    interface Callbacks {
        fun onClick(mx: Double, my: Double, button: Int)
        fun onRelease(mx: Int, my: Int, button: Int)
        fun onDrag(mx: Int, my: Int, dx: Double, dy: Double)
        fun onEsc()
        fun onKeyPress(keyCode: Int, scanCode: Int, modifiers: Int)
        fun onSearchKey(keyCode: Int)
        fun onCharTyped(chr: Char)
        fun onSearchFocus()
        fun onSelectAll() {}
        fun onSave() {}
        fun isSearchFocused(): Boolean
    }

    fun poll(mx: Double, my: Double, cb: Callbacks) {
        val handle = Minecraft.getInstance().window.handle()

        val currentLmb = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS
        val currentRmb = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS
        val currentMmb = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_MIDDLE) == GLFW.GLFW_PRESS

        // The search and character key maps are not seeded here, so a key already held on the
        // second poll can still fire as a new press.
        if (firstFrame) {
            firstFrame = false
            prevLmb = currentLmb; prevRmb = currentRmb; prevMmb = currentMmb
            prevEsc = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_ESCAPE) == GLFW.GLFW_PRESS
            return
        }

        if (currentLmb && !prevLmb) cb.onClick(mx, my, 0)
        if (currentRmb && !prevRmb) cb.onClick(mx, my, 1)
        if (currentMmb && !prevMmb) cb.onClick(mx, my, 2)

        // Releasing the left button also ends any drag.
        if (!currentLmb && prevLmb) { cb.onRelease(mx.toInt(), my.toInt(), 0); isDragging = false }
        if (!currentRmb && prevRmb) cb.onRelease(mx.toInt(), my.toInt(), 1)
        if (!currentMmb && prevMmb) cb.onRelease(mx.toInt(), my.toInt(), 2)

        // A drag is reported only if the left button was held in both this frame and the previous
        // one, and only when the pointer actually moved.
        if (currentLmb && prevLmb && isDragging) {
            val dx = mx - lastDragX
            val dy = my - lastDragY
            if (dx != 0.0 || dy != 0.0) {
                cb.onDrag(mx.toInt(), my.toInt(), dx, dy)
            }
        }

        val currentEsc = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_ESCAPE) == GLFW.GLFW_PRESS
        if (currentEsc && !prevEsc) cb.onEsc()

        val now = System.currentTimeMillis()

        // Keyboard shortcuts
        val ctrlHeld = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS ||
            GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS

        val fPressed = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_F) == GLFW.GLFW_PRESS
        val fWas = searchKeyStates[GLFW.GLFW_KEY_F] ?: false
        // Ctrl+F only requests focus when search is not already focused.
        if (ctrlHeld && fPressed && !fWas && !cb.isSearchFocused()) cb.onSearchFocus()
        // F's and S's states for the shortcuts are kept apart from the typed letters, so both can
        // still be typed. A's state is only stored by pollCharInput, which runs only while search is
        // focused; with search unfocused its previous state stays as last recorded.
        searchKeyStates[GLFW.GLFW_KEY_F] = fPressed

        val aPressed = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_A) == GLFW.GLFW_PRESS
        val aWas = charKeyStates[GLFW.GLFW_KEY_A] ?: false
        // aWas comes from charKeyStates, so Ctrl+A fires select-all only when search is focused.
        if (ctrlHeld && aPressed && !aWas && cb.isSearchFocused()) cb.onSelectAll()

        val sPressed = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_S) == GLFW.GLFW_PRESS
        val sWas = searchKeyStates[GLFW.GLFW_KEY_S] ?: false
        // Ctrl+S triggers save whether or not search is focused.
        if (ctrlHeld && sPressed && !sWas) cb.onSave()
        searchKeyStates[GLFW.GLFW_KEY_S] = sPressed

        // When focused, Left and Right are single-edge search keys with no repeat. When unfocused,
        // they go through the timed repeat as onKeyPress. Their repeat timestamps are left
        // untouched while search is focused.
        if (cb.isSearchFocused()) {
            pollSearchKey(handle, GLFW.GLFW_KEY_BACKSPACE, cb)
            pollSearchKey(handle, GLFW.GLFW_KEY_DELETE, cb)
            pollSearchKey(handle, GLFW.GLFW_KEY_LEFT, cb)
            pollSearchKey(handle, GLFW.GLFW_KEY_RIGHT, cb)
            pollSearchKey(handle, GLFW.GLFW_KEY_HOME, cb)
            pollSearchKey(handle, GLFW.GLFW_KEY_END, cb)
            pollCharInput(handle, cb)
        } else {
            pollKeyRepeat(handle, GLFW.GLFW_KEY_LEFT, now,
                this::arrowLeftHeld, this::arrowLeftFire, cb)
            pollKeyRepeat(handle, GLFW.GLFW_KEY_RIGHT, now,
                this::arrowRightHeld, this::arrowRightFire, cb)
        }

        lastDragX = mx
        lastDragY = my

        // Previous states are stored last, after all comparisons for this frame have used the old
        // values.
        prevLmb = currentLmb; prevRmb = currentRmb; prevMmb = currentMmb; prevEsc = currentEsc
    }

    private fun pollSearchKey(handle: Long, key: Int, cb: Callbacks) {
        val pressed = GLFW.glfwGetKey(handle, key) == GLFW.GLFW_PRESS
        val was = searchKeyStates[key] ?: false
        if (pressed && !was) cb.onSearchKey(key)
        searchKeyStates[key] = pressed
    }

    private fun pollCharInput(handle: Long, cb: Callbacks) {
        val shift = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS ||
            GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS
        val ctrl = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS ||
            GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS

        // GLFW letter codes are contiguous, so the offset from GLFW_KEY_A selects the letter, for
        // example GLFW_KEY_C gives 'c', or 'C' with Shift. Characters follow key codes, not the
        // keyboard layout. Ctrl suppresses letters so that shortcuts don't type text.
        for (key in GLFW.GLFW_KEY_A until GLFW.GLFW_KEY_A + 26) {
            val pressed = GLFW.glfwGetKey(handle, key) == GLFW.GLFW_PRESS
            val was = charKeyStates[key] ?: false
            if (pressed && !was && !ctrl) {
                val chr = if (shift) 'A' + (key - GLFW.GLFW_KEY_A) else 'a' + (key - GLFW.GLFW_KEY_A)
                cb.onCharTyped(chr)
            }
            charKeyStates[key] = pressed
        }

        // Digit codes are contiguous from GLFW_KEY_0. Unlike letters, digits are typed even with
        // Ctrl held, and Shift has no effect on them.
        for (key in GLFW.GLFW_KEY_0 until GLFW.GLFW_KEY_0 + 10) {
            val pressed = GLFW.glfwGetKey(handle, key) == GLFW.GLFW_PRESS
            val was = charKeyStates[key] ?: false
            if (pressed && !was) cb.onCharTyped('0' + (key - GLFW.GLFW_KEY_0))
            charKeyStates[key] = pressed
        }

        pollCharKey(handle, GLFW.GLFW_KEY_SPACE, ' ', cb)
        // Shift swaps in the shifted symbol these keys have on a US layout.
        pollCharKey(handle, GLFW.GLFW_KEY_MINUS, if (shift) '_' else '-', cb)
        pollCharKey(handle, GLFW.GLFW_KEY_PERIOD, if (shift) '>' else '.', cb)
        pollCharKey(handle, GLFW.GLFW_KEY_COMMA, if (shift) '<' else ',', cb)
    }

    private fun pollCharKey(handle: Long, key: Int, chr: Char, cb: Callbacks) {
        val pressed = GLFW.glfwGetKey(handle, key) == GLFW.GLFW_PRESS
        val was = charKeyStates[key] ?: false
        if (pressed && !was) cb.onCharTyped(chr)
        charKeyStates[key] = pressed
    }

    /**
     * The property references let one routine update either arrow's pair of fields. onKeyPress
     * always receives 0 for the scan code and modifiers.
     */
    private fun pollKeyRepeat(
        handle: Long, key: Int, now: Long,
        heldTime: KMutableProperty0<Long>, lastFire: KMutableProperty0<Long>,
        cb: Callbacks,
    ) {
        val pressed = GLFW.glfwGetKey(handle, key) == GLFW.GLFW_PRESS
        // Releasing the key resets both timestamps, so the next press fires immediately and
        // restarts the delay.
        if (!pressed) {
            heldTime.set(0L); lastFire.set(0L)
            return
        }
        if (heldTime.get() == 0L) {
            heldTime.set(now); lastFire.set(now)
            cb.onKeyPress(key, 0, 0)
        } else if (now - heldTime.get() >= KEY_REPEAT_DELAY && now - lastFire.get() >= KEY_REPEAT_RATE) {
            lastFire.set(now)
            cb.onKeyPress(key, 0, 0)
        }
    }
}
