package net.renrelio.catalyst.util

/**
 * Detects the active render backend (OpenGL vs Vulkan) using LWJGL's glGetInteger.
 */
object RenderBackend {

    /**
     * Volatile so ensureDetected's unlocked check sees the flag set inside detect().
     */
    @Volatile
    var isDetected: Boolean = false
        private set

    private var _isOpenGL = false
    private var _isVulkan = false
    private var _glMajor = 0
    private var _glMinor = 0

    val isOpenGL: Boolean get() { ensureDetected(); return _isOpenGL }
    val isVulkan: Boolean get() { ensureDetected(); return _isVulkan }
    val glMajor: Int get() { ensureDetected(); return _glMajor }
    val glMinor: Int get() { ensureDetected(); return _glMinor }

    /** Raw major version, without triggering detection. */
    val glMajorRaw: Int get() = _glMajor

    private fun ensureDetected() {
        if (isDetected) return
        detect()
    }

    @Synchronized
    fun detect() {
        if (isDetected) return

        try {
            // LWJGL is looked up reflectively so a missing GL context falls into the catch below
            val clazz = Class.forName("org.lwjgl.opengl.GL30")
            val method = clazz.getMethod("glGetInteger", Int::class.javaPrimitiveType)
            val GL_MAJOR_VERSION = 0x821B
            val GL_MINOR_VERSION = 0x821C
            _glMajor = method.invoke(null, GL_MAJOR_VERSION) as Int
            _glMinor = method.invoke(null, GL_MINOR_VERSION) as Int
            // A reported major version of 0 counts as non-GL.
            _isOpenGL = _glMajor > 0
            _isVulkan = !_isOpenGL
            Logger.info("RenderBackend", "Detected OpenGL %d.%d", _glMajor, _glMinor)
        } catch (_: Throwable) {
            _isOpenGL = false
            _isVulkan = true
            Logger.info("RenderBackend", "No OpenGL context, assuming non-GL renderer")
        }
        // Set only once the values are written, so the unlocked check never reads them mid-probe;
        // a failed probe is still never retried.
        isDetected = true
    }
}
