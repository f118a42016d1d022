/*
 * Tracks an expanded flag and an animation progress from 0 (collapsed) to 1 (expanded) that eases
 * toward the flag's target on each tick call. toggle only flips the flag, and the progress catches
 * up over later ticks. childrenHeight scales the full height of the children by the progress, so
 * sections grow and shrink gradually. reset and forceProgress jump the progress directly, and
 * forceProgress clamps it to 0..1.
 */
package net.renrelio.catalyst.gui.options

class ExpandState(val defaultExpanded: Boolean = false) {

    private companion object {
        const val ANIMATION_SPEED = 0.18f
    }

    var expanded: Boolean = defaultExpanded
    var animationProgress: Float = if (defaultExpanded) 1f else 0f
        private set

    fun isAnimating(): Boolean {
        val target = if (expanded) 1f else 0f
        // This is true until the progress is within 0.001 of its target.
        return (animationProgress - target).let { it > 0.001f || it < -0.001f }
    }

    /**
     * This stays true during a collapse until the progress is close to 0, so children keep drawing
     * while they shrink.
     */
    val shouldRenderChildren: Boolean get() = animationProgress > 0.001f

    fun toggle() {
        expanded = !expanded
    }

    fun reset() {
        expanded = defaultExpanded
        animationProgress = if (defaultExpanded) 1f else 0f
    }

    fun forceProgress(value: Float) {
        animationProgress = value.coerceIn(0f, 1f)
    }

    fun tick() {
        val target = if (expanded) 1f else 0f
        if (animationProgress != target) {
            // Each tick covers 18% of the remaining distance, so from 0 toward 1 the progress runs
            // 0.18, 0.3276 and so on. It only approaches the target, which is why the snap below
            // is needed to land on it exactly.
            animationProgress += (target - animationProgress) * ANIMATION_SPEED
            // Snap to the target once close enough
            if ((animationProgress - target).let { it < 0.005f && it > -0.005f }) {
                animationProgress = target
            }
        }
    }

    fun childrenHeight(count: Int, optionH: Int, gap: Int): Int {
        val fullHeight = count * (optionH + gap)
        // For example, 4 children of 20 px with a 4 px gap give 96, and at progress 0.5 that
        // becomes 48. toInt truncates toward zero.
        return (fullHeight * animationProgress).toInt()
    }
}
