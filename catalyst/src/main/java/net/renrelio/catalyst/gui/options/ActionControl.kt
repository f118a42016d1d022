/*
 * Draws a button aligned to the right of its row with the label centered on it, and runs the
 * callback when the button is left-clicked. render and mouseClick each work out the same button
 * rectangle from the row bounds, so any change to its size or position must be made in both. The
 * inherited Boolean value starts false and nothing here changes it; the label serves as both the
 * formatted value and the display value.
 */
package net.renrelio.catalyst.gui.options

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.SoundUtil
import net.renrelio.catalyst.gui.render.Colors
import net.renrelio.catalyst.gui.render.HoverState
import net.renrelio.catalyst.gui.render.UIRenderer

class ActionControl(
    private val label: Component,
    private val onClick: () -> Unit
) : AbstractControl<Boolean>(false) {
    
    private val hover = HoverState()
    
    override fun render(
        context: GuiGraphicsExtractor,
        x: Int, y: Int, w: Int, h: Int,
        mouseX: Int, mouseY: Int,
        focused: Boolean
    ) {
        // Width is the label width plus 10 px on each side, with a floor of 50. A 24 px label
        // gives max(44, 50) = 50 and a 60 px label gives 80. The button sits 8 px in from the
        // row's right edge and is centered vertically, so h = 24 gives btnY = y + 3.
        val btnW = maxOf(UIRenderer.textWidth(label) + 20, 50)
        val btnH = 18
        val btnX = x + w - btnW - 8
        val btnY = y + (h - btnH) / 2
        
        // Both ranges are inclusive, so the hit area reaches one pixel past the filled width and
        // height.
        val hovered = mouseX in btnX..(btnX + btnW) && mouseY in btnY..(btnY + btnH)
        hover.update(hovered)
        // The hover multiplier is used as the blend factor for each idle-to-hovered color below.
        val m = hover.multiplier()
        
        UIRenderer.fill(context, btnX, btnY, btnW, btnH, Colors.lerp(0xFF1E1E1E.toInt(), 0xFF2A2A2A.toInt(), m))
        UIRenderer.fill(context, btnX, btnY + btnH - 2, btnW, 2, Colors.lerp(0xFF7C5AB8.toInt(), 0xFFB07DFF.toInt(), m))
        
        val textW = UIRenderer.textWidth(label)
        val textX = btnX + (btnW - textW) / 2
        val textY = UIRenderer.textCenterY(btnY, btnH)
        val textColor = Colors.lerp(0xFFAAAAAA.toInt(), 0xFFFFFFFF.toInt(), m)
        UIRenderer.drawText(context, label, textX, textY, textColor)
    }
    
    override fun mouseClick(x: Int, y: Int, w: Int, h: Int, mouseX: Int, mouseY: Int, button: Int): Boolean {
        // Only button 0 runs the action. Any other button returns false, so the click is reported
        // as not handled.
        if (button != 0) return false
        
        val btnW = maxOf(UIRenderer.textWidth(label) + 20, 50)
        val btnH = 18
        val btnX = x + w - btnW - 8
        val btnY = y + (h - btnH) / 2
        val hovered = mouseX in btnX..(btnX + btnW) && mouseY in btnY..(btnY + btnH)
        
        if (hovered) {
            SoundUtil.playClick()
            onClick()
            return true
        }
        return false
    }
    
    override fun formatValue(value: Boolean): Component = label
    
    override fun getDisplayValue(): Component = label
    
    companion object {
        fun of(label: Component, onClick: () -> Unit): ActionControl = ActionControl(label, onClick)
    }
}
