package net.renrelio.catalyst.gui.options

/**
 * Flags for special handling when options are applied.
 */
enum class OptionFlag {
    /** Option takes effect when renderer is reloaded */
    REQUIRES_RENDERER_RELOAD,

    /** Option takes effect when assets are reloaded */
    REQUIRES_ASSET_RELOAD,

    /** Option takes effect when game is restarted */
    REQUIRES_GAME_RESTART
}
