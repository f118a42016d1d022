package net.renrelio.catalyst.feature

/**
 * Whether a feature can run, and if not, whether the renderer or the
 * hardware is the reason.
 */
sealed class SupportStatus {
    object Supported : SupportStatus()
    data class UnsupportedRenderer(val reasonKey: String) : SupportStatus()
    data class UnsupportedHardware(val reasonKey: String) : SupportStatus()

    /**
     * True only for Supported; both unsupported variants report false.
     */
    val isSupported: Boolean get() = this is Supported

    /** Reason key describing why this is unsupported, or null when supported. */
    val reason: String?
        get() = when (this) {
            is Supported -> null
            is UnsupportedRenderer -> reasonKey
            is UnsupportedHardware -> reasonKey
        }
}
