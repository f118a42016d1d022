package net.renrelio.catalyst.gui.options

/**
 * Slider visual variant.
 */
enum class SliderVariant {
    /** Thin track line with a small thumb */
    DEFAULT,
    /** Bordered filled bar */
    BAR
}
