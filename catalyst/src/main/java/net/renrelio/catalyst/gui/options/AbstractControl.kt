/*
 * Base for option controls that holds the current value, keeps at most one change listener and
 * lets subclasses report a new value through notifyChange. Drag, release and key input return
 * false here, meaning not handled, unless a subclass overrides them.
 */
package net.renrelio.catalyst.gui.options

abstract class AbstractControl<T>(protected var value: T) : Control<T> {
    
    protected var changeListener: ((T) -> Unit)? = null
    
    /**
     * A later call replaces the earlier listener rather than adding a second one.
     */
    override fun setValueChangeListener(listener: (T) -> Unit) {
        changeListener = listener
    }
    
    protected fun notifyChange() {
        changeListener?.invoke(value)
    }
    
    override fun mouseDrag(x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, deltaX: Double, deltaY: Double): Boolean {
        return false
    }
    
    override fun mouseRelease(x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, button: Int): Boolean {
        return false
    }
    
    override fun keyPress(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        return false
    }
}
