/*
 * Draws two hover tooltips for the options screen and keeps their animation state in fields of
 * this singleton, so the state carries over from one frame to the next. renderForOption builds
 * lines for an option and places the box beside the cursor, clamped to the screen. It waits out a
 * hover delay, then eases the box's position and fades it in. renderChanges gathers every changed
 * option across the pages and fades in a list above the hovered button, or below it when there is
 * no room above. reset clears the hover tracking so that the next tooltip starts fresh.
 */
package net.renrelio.catalyst.gui.render

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.feature.SupportStatus
import net.renrelio.catalyst.gui.options.Control
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionPage

/** Tooltip rendering for the options screen. Handles placement, fading, and change-list tooltips. */
object Tooltip {

    /**
     * Fraction of the remaining distance covered on each call, so the glide speed depends on how
     * often the render methods are called.
     */
    private const val OPTION_LERP = 0.35f
    /**
     * An option's tooltip stays hidden until the same option has been hovered for this many
     * milliseconds.
     */
    private const val DEBOUNCE_MS = 300L

    private var optCurrentX = 0f
    private var optCurrentY = 0f
    private var optTargetX = 0f
    private var optTargetY = 0f
    /**
     * Compared with != on each call to detect that a different option is now hovered.
     */
    private var lastOption: Option<*>? = null
    private var optAlpha = 0f
    private var optHoverStart = 0L

    private const val CHANGES_LERP = 0.25f
    private const val CHANGES_ARROW = " → "
    private const val CHANGES_MAX_VISIBLE = 8
    private var changesAlpha = 0f
    private var changesLastHovered = false

    /**
     * Renders a tooltip for the currently hovered option. The content shows an optional support warning,
     * then the option description, then impact and effect lines separated by an empty line.
     * The impact/effect section is omitted entirely if neither is defined on the option.
     */
    fun renderForOption(
        context: GuiGraphicsExtractor,
        option: Option<*>,
        mouseX: Int,
        mouseY: Int,
        screenW: Int,
        screenH: Int,
    ) {
        // Options without a tooltip return before any state is touched, so lastOption keeps
        // pointing at the previous option.
        val tooltip = option.tooltip ?: return
        val lines = buildOptionLines(option, tooltip)
        if (lines.isEmpty()) return
        val (boxW, boxH) = UIRenderer.measureTooltipBox(lines)

        // The box's target is 12 px right of the cursor and 12 px above it.
        optTargetX = (mouseX + 12).toFloat()
        optTargetY = (mouseY - 12).toFloat()

        val (cx, cy) = UIRenderer.clampTooltipPosition(optTargetX, optTargetY, boxW, boxH, screenW, screenH)
        optTargetX = cx
        optTargetY = cy

        // On a new option the box snaps to its target instead of sliding over from the old spot,
        // and the fade and the delay timer both restart.
        if (lastOption != option) {
            optCurrentX = optTargetX
            optCurrentY = optTargetY
            optAlpha = 0f
            optHoverStart = System.currentTimeMillis()
            lastOption = option
        }

        // Nothing is drawn and nothing is eased during the delay.
        if (System.currentTimeMillis() - optHoverStart < DEBOUNCE_MS) return

        optCurrentX = lerp(optCurrentX, optTargetX, OPTION_LERP)
        optCurrentY = lerp(optCurrentY, optTargetY, OPTION_LERP)
        // Alpha uses the slower 0.25 rate, giving 0 → 0.25 → 0.4375 → 0.578 over the first frames.
        optAlpha = lerp(optAlpha, 1f, CHANGES_LERP)

        UIRenderer.drawTooltipBox(context, optCurrentX.toInt(), optCurrentY.toInt(), boxW, boxH, optAlpha)
        UIRenderer.drawTooltipLines(context, lines, optCurrentX.toInt(), optCurrentY.toInt() + UIRenderer.TOOLTIP_PADDING, optAlpha)
    }

    /** Renders the tooltip listing pending changes while the given button is hovered. */
    fun renderChanges(
        context: GuiGraphicsExtractor,
        pages: List<OptionPage>,
        btnX: Int, btnY: Int, btnW: Int, btnH: Int,
        mouseX: Int, mouseY: Int,
        screenW: Int, screenH: Int,
    ) {
        // Half-open bounds: with btnX=10 and btnW=20, x values 10 to 29 count as hovered.
        val hovered = mouseX in btnX until (btnX + btnW) && mouseY in btnY until (btnY + btnH)
        if (!hovered) {
            // Alpha resets only on the frame the cursor leaves, so the next hover fades in from
            // zero.
            if (changesLastHovered) changesAlpha = 0f
            changesLastHovered = false
            return
        }
        changesLastHovered = true
        // Alpha keeps rising even when no changes exist to show.
        changesAlpha = lerp(changesAlpha, 1f, CHANGES_LERP)

        val changed = collectChanges(pages)
        if (changed.isEmpty()) return
        val lines = buildChangesLines(changed)
        val (boxW, boxH) = UIRenderer.measureTooltipBox(lines)

        // Centred on the button: with btnX=100, btnW=40 and boxW=60, the box starts at
        // 100+20-30=90.
        val boxX = btnX + btnW / 2 - boxW / 2
        var boxY = btnY - boxH - 4

        val (clampedX, clampedY) = UIRenderer.clampTooltipPosition(boxX.toFloat(), boxY.toFloat(), boxW, boxH, screenW, screenH)
        // If clamping pushed the box down, show it below the button instead
        if (clampedY > boxY) {
            // Only x takes the clamped value; y is either the spot above the button or this spot 4
            // px below it.
            boxY = btnY + btnH + 4
        }

        UIRenderer.drawTooltipBox(context, clampedX.toInt(), boxY, boxW, boxH, changesAlpha)
        UIRenderer.drawTooltipLines(context, lines, clampedX.toInt(), boxY + UIRenderer.TOOLTIP_PADDING, changesAlpha)
    }

    /**
     * Positions and the timer are not cleared, because a null lastOption makes the next option
     * reassign them.
     */
    fun reset() {
        lastOption = null
        optAlpha = 0f
        changesAlpha = 0f
        changesLastHovered = false
    }

    private fun buildOptionLines(
        option: Option<*>,
        tooltip: Component,
    ): MutableList<UIRenderer.TooltipLine> {
        val lines = mutableListOf<UIRenderer.TooltipLine>()

        val status = option.supportStatus
        if (!status.isSupported) {
            // Falls back to a generic key when the status gives no reason.
            val reasonKey = status.reason ?: "catalyst.status.unsupported"
            val warningText = when (status) {
                is SupportStatus.UnsupportedRenderer -> Component.translatable("catalyst.status.unsupported_renderer", Component.translatable(reasonKey)).string
                is SupportStatus.UnsupportedHardware -> Component.translatable("catalyst.status.unsupported_hardware", Component.translatable(reasonKey)).string
                else -> ""
            }
            if (warningText.isNotEmpty()) {
                lines.add(UIRenderer.TooltipLine(warningText, Colors.WARNING))
                // A blank line separates the warning from the description.
                lines.add(UIRenderer.TooltipLine("", Colors.FOREGROUND_DIM))
            }
        }

        // The wrap width leaves room for padding on both sides of the box.
        TextUtil.wrap(tooltip.string, UIRenderer.TOOLTIP_MAX_WIDTH - 2 * UIRenderer.TOOLTIP_PADDING).forEach {
            lines.add(UIRenderer.TooltipLine(it, Colors.FOREGROUND_DIM))
        }

        val hasExtra = option.impact != null || option.applyEffect != null
        // The blank separator is added only when a line already precedes it.
        if (hasExtra && lines.isNotEmpty()) {
            lines.add(UIRenderer.TooltipLine("", Colors.FOREGROUND_DIM))
        }

        option.impact?.let { impact ->
            val label = Component.translatable("catalyst.impact.label.prefix").string
            val prefix = "$label "
            lines.add(UIRenderer.TooltipLine("$prefix${impact.displayName.string}", Colors.FOREGROUND_DIM, impact.color, prefix.length))
        }

        option.applyEffect?.let { effect ->
            val label = Component.translatable("catalyst.effect.label.prefix").string
            val prefix = "$label "
            lines.add(UIRenderer.TooltipLine("$prefix${effect.getName().string}", Colors.FOREGROUND_DIM, effect.color, prefix.length))
        }

        return lines
    }

    private fun buildChangesLines(changed: List<ChangeEntry>): MutableList<UIRenderer.TooltipLine> {
        val lines = mutableListOf<UIRenderer.TooltipLine>()
        val header = Component.translatable("catalyst.tooltip.changes_to_apply").string
        lines.add(UIRenderer.TooltipLine(header, Colors.FOREGROUND))
        for ((idx, entry) in changed.withIndex()) {
            // With 10 changes the list holds the header, 8 entries and one "and more" line
            // carrying 2, then stops. With exactly 8 changes there is no extra line.
            if (idx < CHANGES_MAX_VISIBLE) {
                val prefix = "  ${entry.name}: ${entry.oldDisplay}$CHANGES_ARROW"
                val full = prefix + entry.newDisplay
                lines.add(UIRenderer.TooltipLine(full, Colors.FOREGROUND_DIM, Colors.CHANGED, prefix.length))
            } else {
                val more = Component.translatable("catalyst.tooltip.and_more", changed.size - CHANGES_MAX_VISIBLE).string
                lines.add(UIRenderer.TooltipLine(more, Colors.FOREGROUND_DIM))
                break
            }
        }
        return lines
    }

    private fun collectChanges(pages: List<OptionPage>): List<ChangeEntry> {
        val result = mutableListOf<ChangeEntry>()
        // Entries follow the order of the pages, then the order of the options within each page.
        pages.forEach { page ->
            page.getAllOptions().forEach { option ->
                if (option.hasChanged) {
                    // Unchecked casts let formatValue accept both the original value and the
                    // current one.
                    val opt = option as Option<Any>
                    val ctrl = opt.control as Control<Any>
                    result.add(ChangeEntry(opt.name.string, ctrl.formatValue(opt.originalValue).string, ctrl.formatValue(opt.value).string))
                }
            }
        }
        return result
    }

    /**
     * Linear interpolation: from 0 toward 100 with t=0.35, the values run 35, then 57.75.
     */
    private fun lerp(start: Float, end: Float, t: Float) = start + (end - start) * t

    /**
     * Holds already formatted strings, so building the lines needs no further access to the
     * options.
     */
    private data class ChangeEntry(val name: String, val oldDisplay: String, val newDisplay: String)
}
