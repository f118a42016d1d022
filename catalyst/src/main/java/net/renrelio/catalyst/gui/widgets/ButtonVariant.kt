package net.renrelio.catalyst.gui.widgets

enum class ButtonVariant {
    /**
     * Only TAB uses icon and iconOnlyProgress; the other variants draw the label alone.
     */
    TAB,     // top nav tabs — tinted bg when selected, icon-only when collapsed
    DEFAULT, // standard button with hover glow
    GHOST,   // transparent bg, subtle border
    FLAT,    // transparent bg, text only with hover tint
    DANGER   // red-tinted
}
