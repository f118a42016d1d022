package net.renrelio.catalyst.util

/** Detects the active render backend (OpenGL vs Vulkan). Lazy by default; call explicitly if accurate early detection is required. */
object RenderBackend {
    @Volatile
    private var detected = false

    val isDetected: Boolean get() = detected

    private var _isOpenGL = false
    private var _isVulkan = false
    private var _glMajor: Int = 0
    private var _glMinor: Int = 0

    /** Whether the active rendering backend is OpenGL. Auto-detects on first call. */
    val isOpenGL: Boolean get() { ensureDetected(); return _isOpenGL }

    /** Whether the active rendering backend is Vulkan. Auto-detects on first call. */
    val isVulkan: Boolean get() { ensureDetected(); return _isVulkan }

    /** OpenGL major version number. Auto-detects on first call. */
    val glMajor: Int get() { ensureDetected(); return _glMajor }

    /** OpenGL minor version number. Auto-detects on first call. */
    val glMinor: Int get() { ensureDetected(); return _glMinor }

    /** OpenGL major version number without triggering detection. */
    val glMajorRaw: Int get() = _glMajor

    private fun ensureDetected() {
        // Unsynchronized fast path; detect() rechecks the flag under its lock.
        if (detected) return
        detect()
    }

    /**
     * Overrides detection and marks it done, so a later detect() call leaves these values in
     * place.
     */
    fun forceVulkan() {
        _isVulkan = true
        _isOpenGL = false
        _glMajor = 0
        _glMinor = 0
        detected = true
        Logger.info("RenderBackend", "Vulkan backend forced via compat module")
    }

    @Synchronized
    fun detect() {
        if (detected) return
        try {
            val cls = Class.forName("org.lwjgl.opengl.GL30")
            val methodInt = cls.getMethod("glGetInteger", Int::class.javaPrimitiveType!!)
            // GL_MAJOR_VERSION / GL_MINOR_VERSION
            _glMajor = methodInt.invoke(null, 0x821B) as Int
            _glMinor = methodInt.invoke(null, 0x821C) as Int
            // A zero major version means glGetInteger returned nothing usable, which is treated as
            // a non-GL renderer.
            _isOpenGL = _glMajor > 0
            _isVulkan = !_isOpenGL
            Logger.info("RenderBackend", "Detected OpenGL %d.%d", _glMajor, _glMinor)
        } catch (t: Throwable) {
            // Any reflection or call failure, including LWJGL GL classes being absent, is taken to
            // mean Vulkan.
            _isOpenGL = false
            _isVulkan = true
            Logger.info("RenderBackend", "No OpenGL context, assuming non-GL renderer")
        }
        // Marked detected only once the values are written, so the unlocked fast path never reads
        // them mid-probe; a failing probe still isn't retried, its fallback values stand.
        detected = true
    }
}
