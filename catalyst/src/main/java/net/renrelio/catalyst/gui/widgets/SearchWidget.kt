/*
 * A single-line text input drawn as a dark box, holding the query in a StringBuilder with an index
 * for the cursor and an optional index for the selection anchor. The owning screen must call init
 * first, because render and mouseClick do nothing until the clear button exists; after that it
 * forwards mouse clicks, key presses and typed characters. Every edit that changes the text
 * reports the whole new string through onQuery. Focus comes from a click inside the box or from
 * focus(), and it is lost on a click outside or on Escape.
 */
package net.renrelio.catalyst.gui.widgets

import com.mojang.blaze3d.platform.InputConstants
import net.minecraft.ChatFormatting
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.SoundUtil
import net.renrelio.catalyst.gui.render.Colors
import net.renrelio.catalyst.gui.render.UIRenderer

class SearchWidget(
    var x: Int,
    var y: Int,
    var w: Int,
    var h: Int,
    private val onQuery: (String) -> Unit,
) {
    private var text = StringBuilder()
    private var focused = false
    private var cursorPos = 0
    /**
     * Anchor of the selection, where -1 means none; hasSelection also treats an anchor equal to
     * cursorPos as no selection.
     */
    private var selectionStart = -1
    /**
     * The blink cycle is timed from this moment, so resetting it on input shows the cursor at
     * once.
     */
    private var cursorBlink = 0L
    private var clearBtn: Button? = null

    private companion object {
        const val TEXT_PADDING = 6
        const val CURSOR_BLINK_PERIOD = 1000L
        const val CURSOR_VISIBLE_DURATION = 500L
        /**
         * The length check in charTyped runs after a selection is deleted, so typing over a
         * selection still works when the text is at this cap.
         */
        const val MAX_TEXT_LENGTH = 100
    }

    fun init() {
        val btnSize = h
        // The clear button is a square as tall as the widget, flush against the right edge, and
        // its position is computed only here from the current x, y, w and h.
        clearBtn = Button(x + w - btnSize, y, btnSize, btnSize, Component.literal("×"), variant = ButtonVariant.FLAT) { clear() }
    }

    fun render(context: GuiGraphicsExtractor, mouseX: Int, mouseY: Int) {
        val clearButton = clearBtn ?: return
        val mc = Minecraft.getInstance()
        val font = mc.font

        UIRenderer.fill(context, x, y, w, h, 0x90000000.toInt())
        val textY = UIRenderer.textCenterY(y, h)
        // The italic hint shows only when the field is both empty and unfocused; a focused empty
        // field shows the cursor instead.
        if (text.isEmpty() && !focused) {
            UIRenderer.drawText(
                context,
                Component.translatable("catalyst.search.hint").withStyle(ChatFormatting.ITALIC),
                x + TEXT_PADDING,
                textY,
                0xFFAAAAAA.toInt(),
            )
        } else {
            // Draw selection highlight
            if (hasSelection()) {
                val selMin = minOf(selectionStart, cursorPos)
                val selMax = maxOf(selectionStart, cursorPos)
                // Each edge of the selection is the pixel width of the text up to that index; with
                // selectionStart 5 and cursorPos 2, the highlight runs from the width of 2
                // characters to the width of 5, whichever way the selection was made.
                val selStartX = x + TEXT_PADDING + font.width(text.substring(0, selMin))
                val selEndX = x + TEXT_PADDING + font.width(text.substring(0, selMax))
                UIRenderer.fill(context, selStartX, textY - 1, selEndX - selStartX, font.lineHeight + 1, Colors.withAlpha(0xFFB07DFF.toInt(), 0.35f))
            }
            val displayText = text.toString()
            UIRenderer.drawText(context, displayText, x + TEXT_PADDING, textY, -1)

            // Draw cursor
            if (focused && !hasSelection()) {
                // The cursor shows for the first 500 ms of each 1000 ms period counted from
                // cursorBlink, so 1300 ms after a keystroke progress is 300 and it is drawn, while
                // at 1700 ms progress is 700 and it is hidden.
                val progress = (System.currentTimeMillis() - cursorBlink) % CURSOR_BLINK_PERIOD
                if (progress < CURSOR_VISIBLE_DURATION) {
                    val cursorX = x + TEXT_PADDING + font.width(text.substring(0, cursorPos))
                    UIRenderer.fill(context, cursorX, textY, 1, font.lineHeight, -1)
                }
            }
        }
        if (text.isNotEmpty()) clearButton.render(context, mouseX, mouseY)
    }

    fun mouseClick(mouseX: Double, mouseY: Double, button: Int): Boolean {
        val clearButton = clearBtn ?: return false
        // The clear button gets the click first, but only while there is text to clear.
        if (text.isNotEmpty() && clearButton.mouseClick(mouseX, mouseY, button)) return true
        val ix = mouseX.toInt(); val iy = mouseY.toInt()
        if (ix in x until x + w && iy in y until y + h) {
            focused = true
            selectionStart = -1
            cursorBlink = System.currentTimeMillis()
            // Calculate cursor position from click x
            val font = Minecraft.getInstance().font
            // The loop takes the first prefix whose right end lies past the click; with 6-pixel
            // characters, x 0 and a click at 10, i=1 gives 6+6=12>10, so the cursor goes after the
            // first character, and a click past all text falls back to the end.
            var clickPos = text.length
            for (i in 0..text.length) {
                val tw = font.width(text.substring(0, i))
                if (x + TEXT_PADDING + tw > ix) { clickPos = i; break }
            }
            cursorPos = clickPos
            return true
        }
        // A click outside the box drops focus and returns false, so the click stays unconsumed.
        focused = false
        return false
    }

    fun keyPress(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Input is ignored unless focused, and keys with no branch below return false.
        if (!focused) return false
        when (keyCode) {
            InputConstants.KEY_BACKSPACE -> {
                if (hasSelection()) {
                    deleteSelection()
                } else if (cursorPos > 0) {
                    // The character before the cursor is removed, then the cursor steps back to
                    // the deletion point.
                    text.deleteCharAt(cursorPos - 1)
                    cursorPos--
                    onQuery(text.toString())
                }
                return true
            }
            InputConstants.KEY_DELETE -> {
                if (hasSelection()) {
                    deleteSelection()
                } else if (cursorPos < text.length) {
                    text.deleteCharAt(cursorPos)
                    onQuery(text.toString())
                }
                return true
            }
            InputConstants.KEY_LEFT -> {
                // With a selection, Left collapses it to its left edge rather than moving the
                // cursor.
                if (hasSelection()) {
                    cursorPos = minOf(selectionStart, cursorPos)
                    selectionStart = -1
                } else if (cursorPos > 0) {
                    cursorPos--
                }
                cursorBlink = System.currentTimeMillis()
                return true
            }
            InputConstants.KEY_RIGHT -> {
                if (hasSelection()) {
                    cursorPos = maxOf(selectionStart, cursorPos)
                    selectionStart = -1
                } else if (cursorPos < text.length) {
                    cursorPos++
                }
                cursorBlink = System.currentTimeMillis()
                return true
            }
            InputConstants.KEY_HOME -> {
                cursorPos = 0
                selectionStart = -1
                cursorBlink = System.currentTimeMillis()
                return true
            }
            InputConstants.KEY_END -> {
                cursorPos = text.length
                selectionStart = -1
                cursorBlink = System.currentTimeMillis()
                return true
            }
            InputConstants.KEY_ESCAPE -> {
                // Escape clears any text and unfocuses, and it consumes the key even when the
                // field was already empty.
                if (text.isNotEmpty()) clear()
                focused = false
                return true
            }
        }
        return false
    }

    fun charTyped(chr: Char, modifiers: Int): Boolean {
        if (!focused) return false
        // Control characters below the space code are rejected.
        if (chr.code < 0x20) return false
        if (hasSelection()) deleteSelection()
        if (text.length >= MAX_TEXT_LENGTH) return false
        text.insert(cursorPos, chr)
        cursorPos++
        cursorBlink = System.currentTimeMillis()
        onQuery(text.toString())
        return true
    }

    fun clear() {
        // The click sound plays only if there was text, but onQuery("") fires either way; focus is
        // left unchanged.
        if (text.isNotEmpty()) SoundUtil.playClickQuiet()
        text.clear()
        cursorPos = 0
        selectionStart = -1
        onQuery("")
    }

    fun selectAll() {
        // selectAll anchors the selection at 0 with the cursor at the end; it does not give focus.
        if (text.isEmpty()) return
        selectionStart = 0
        cursorPos = text.length
    }

    private fun hasSelection(): Boolean = selectionStart >= 0 && selectionStart != cursorPos

    private fun deleteSelection() {
        // Normalising to min and max handles selections made in either direction, and the cursor
        // lands at the start of the removed range.
        val selMin = minOf(selectionStart, cursorPos)
        val selMax = maxOf(selectionStart, cursorPos)
        text.delete(selMin, selMax)
        cursorPos = selMin
        selectionStart = -1
        onQuery(text.toString())
    }

    fun focus() {
        focused = true
        cursorBlink = System.currentTimeMillis()
    }

    fun isFocused(): Boolean = focused
    fun getQuery(): String = text.toString()
}
