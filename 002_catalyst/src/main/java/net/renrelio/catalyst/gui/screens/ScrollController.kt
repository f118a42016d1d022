package net.renrelio.catalyst.gui.screens

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.renrelio.catalyst.gui.input.InputPoller

/**
 * Scroll state for one scrollable page, stored on its [PageView].
 *
 * **Scroll physics** lives here: [applyWheelImpulse] pushes velocity, [tick] integrates
 * it with friction and lerps [scrollOffset] toward [targetScroll], [killVelocity] stops
 * momentum.
 *
 * **Scrollbar drag** lives here: layout, thumb-vs-track click distinction, and the
 * cursor hold via [InputPoller].
 */
class ScrollController(private val pageView: () -> PageView) {

    /**
     * Reads and writes go through pageView() on every access, so the offset is stored on the
     * current PageView, not here.
     */
    var scrollOffset: Float
        get() = pageView().scrollOffset
        set(value) { pageView().scrollOffset = value }

    /**
     * This is kept on the controller, not the PageView. Zero or below means the page does not
     * scroll.
     */
    var maxScroll: Float = 0f
    var targetScroll: Float
        get() = pageView().targetScroll
        set(value) { pageView().targetScroll = value }

    /** True while the user holds the left mouse button on the scrollbar thumb/track. */
    val isDragging: Boolean get() = dragging

    // Fling velocity per tick; integrated into targetScroll on [tick].
    private var velocity = 0f

    // Scrollbar drag session — cleared on release.
    private var dragging = false
    private var grabOffsetInThumb = 0

    /** Integrate fling velocity, friction, and the smooth-scroll lerp. */
    fun tick() {
        // The spring pulls the target back by 45% of the overshoot each tick. For example, a
        // target of -20 gives +9, and a target 20 past maxScroll gives -9.
        val over = when {
            targetScroll < 0f -> -targetScroll * OVERSCROLL_SPRING
            maxScroll > 0f && targetScroll > maxScroll -> (maxScroll - targetScroll) * OVERSCROLL_SPRING
            else -> 0f
        }
        // Fling velocity is scaled down the further the target is past a bound. At 20 px past, the
        // factor is 1/(1+1) = 0.5.
        val resistance = overscrollResistanceFactor(targetScroll, maxScroll)
        targetScroll += velocity * resistance + over
        velocity *= FRICTION

        // A non-positive maxScroll is treated as 0, so the target stays within -80..80.
        val limit = if (maxScroll > 0) maxScroll else 0f
        val upper = limit + MAX_OVERSCROLL
        targetScroll = targetScroll.coerceIn(-MAX_OVERSCROLL, upper)

        // Within 1 px of a bound, the target snaps onto it, so the spring does not keep creeping
        // toward it.
        if (targetScroll < 0f && targetScroll > -OVERSCROLL_SNAP) targetScroll = 0f
        if (maxScroll > 0f && targetScroll > maxScroll && targetScroll < maxScroll + OVERSCROLL_SNAP) targetScroll = maxScroll

        val inBounds = targetScroll >= 0f && (maxScroll <= 0f || targetScroll <= maxScroll)
        // Small leftover velocity is zeroed only inside the bounds. Outside them it keeps decaying
        // by FRICTION.
        if (kotlin.math.abs(velocity) < VELOCITY_THRESHOLD && inBounds) velocity = 0f

        val diff = targetScroll - scrollOffset
        // A squared gap under 0.25 means less than 0.5 px, so the offset snaps. Otherwise it moves
        // 35% of the gap, so a 10 px gap closes by 3.5.
        if (diff * diff < 0.25f) {
            scrollOffset = targetScroll
        } else {
            scrollOffset += diff * LERP_SPEED
        }
    }

    /** Add a mouse-wheel / generic impulse. `verticalAmount` sign matches `mouseScrolled`. */
    fun applyWheelImpulse(verticalAmount: Float) {
        val resist = overscrollResistanceFactor(targetScroll, maxScroll)
        // A positive verticalAmount lowers the target. One notch adds -8 to velocity in bounds, or
        // -4 when 20 px past a bound.
        velocity -= verticalAmount * IMPULSE * resist
    }

    /** Stop momentum and clamp the target back into the scroll bounds. */
    fun killVelocity() {
        velocity = 0f
        // coerceAtLeast keeps the range valid when maxScroll is negative.
        targetScroll = targetScroll.coerceIn(0f, maxScroll.coerceAtLeast(0f))
    }

    fun reset() {
        scrollOffset = 0f
        targetScroll = 0f
        velocity = 0f
        dragging = false
        grabOffsetInThumb = 0
    }

    /** Layout for the current content rect, or null when not scrollable. */
    fun layoutFor(contentX: Int, contentY: Int, contentW: Int, contentH: Int): OptionRenderer.ScrollbarLayout? =
        OptionRenderer.scrollbarLayout(contentX, contentY, contentW, contentH, scrollOffset, maxScroll)

    /** Render the scrollbar with the offset clamped to the scroll bounds. */
    fun renderScrollbar(graphics: GuiGraphicsExtractor, contentX: Int, contentY: Int, contentW: Int, contentH: Int) {
        // The offset can sit past either bound during overscroll. Clamping keeps the thumb inside
        // its track; a negative maxScroll (content shorter than the view) clamps to 0.
        val display = scrollOffset.coerceIn(0f, maxOf(0f, maxScroll))
        OptionRenderer.renderScrollbar(graphics, contentX, contentY, contentW, contentH, display, maxScroll)
    }

    // ── Scrollbar drag ───────────────────────────────────────────────

    /**
     * Press on [imx]/[imy]. Returns true when the press hit the scrollbar track.
     * Thumb grab preserves the cursor's offset within the thumb; track click jumps
     * the thumb center to the cursor.
     */
    fun onMouseDown(contentX: Int, contentY: Int, contentW: Int, contentH: Int, imx: Int, imy: Int): Boolean {
        val layout = layoutFor(contentX, contentY, contentW, contentH) ?: return false
        // The hit box is widened only horizontally. Vertically, only presses within the track
        // count.
        val hitLeft = layout.trackX - HIT_PADDING
        val hitRight = layout.trackX + layout.trackW + HIT_PADDING
        if (imx < hitLeft || imx >= hitRight) return false
        if (imy < layout.trackY || imy >= layout.trackY + layout.trackH) return false

        // Both range ends are exclusive of thumbY + thumbH, matching the track test above.
        val onThumb = imy in layout.thumbY until (layout.thumbY + layout.thumbH)
        if (onThumb) {
            grabOffsetInThumb = imy - layout.thumbY
        } else {
            // Track click — jump thumb center to cursor, then keep dragging relative to thumb middle.
            val desiredThumbTop = imy - layout.thumbH / 2
            snapTo(layout.scrollFromThumbTop(desiredThumbTop))
            // Later drags then keep the cursor at the thumb's middle.
            grabOffsetInThumb = layout.thumbH / 2
        }
        dragging = true
        // Any fling in progress is dropped so it cannot fight the drag.
        velocity = 0f
        InputPoller.setDragging(true)
        return true
    }

    /** Drag while held. Returns true when a drag was active. */
    fun onMouseDrag(my: Int, contentX: Int, contentY: Int, contentW: Int, contentH: Int): Boolean {
        if (!dragging) return false
        val layout = layoutFor(contentX, contentY, contentW, contentH)
        // If the page stops being scrollable mid-drag, the drag ends but the event still counts as
        // handled.
        if (layout == null) {
            endDrag()
            return true
        }
        val newThumbTop = my - grabOffsetInThumb
        snapTo(layout.scrollFromThumbTop(newThumbTop))
        return true
    }

    fun onMouseRelease() {
        if (dragging) endDrag()
    }

    /** Snap instantly (scrollbar drag) — no lerp/fling. */
    private fun snapTo(value: Float) {
        // Setting both values leaves tick() no gap to lerp across.
        targetScroll = value
        scrollOffset = value
        velocity = 0f
    }

    private fun endDrag() {
        dragging = false
        grabOffsetInThumb = 0
    }

    // ── Helpers ──────────────────────────────────────────────────────

    /** Compute a resistance factor (0..1] based on how far past the scroll bounds we are. */
    private fun overscrollResistanceFactor(target: Float, max: Float): Float {
        val dist = when {
            target < 0f -> -target
            max > 0f && target > max -> target - max
            else -> 0f
        }
        // For example, dist 0 gives 1, and dist 60 gives 0.25. The result never reaches 0.
        return 1f / (1f + dist * OVERSCROLL_RESISTANCE)
    }

    companion object {
        const val LERP_SPEED = 0.35f
        const val IMPULSE = 8f
        const val FRICTION = 0.86f
        const val VELOCITY_THRESHOLD = 0.5f
        const val OVERSCROLL_SPRING = 0.45f
        const val OVERSCROLL_RESISTANCE = 0.05f
        const val OVERSCROLL_SNAP = 1f
        const val MAX_OVERSCROLL = 80f
        /** Extra hit-box width on each side of the scrollbar track. */
        const val HIT_PADDING = 3
    }
}
