/*
 * Detects once whether the render device reports a Vulkan backend, treating any other backend as
 * OpenGL, and caches the result. Public getters trigger detection on first read; until the device
 * exists, detect returns without setting the flag and is retried on later reads.
 */
package net.renrelio.catalyst.util

import com.mojang.blaze3d.systems.RenderSystem

object RenderBackend {
    @Volatile
    var isDetected: Boolean = false
        private set

    private var _isOpenGL = false
    private var _isVulkan = false
    private var _glMajor = 0
    private var _glMinor = 0

    val isOpenGL: Boolean
        get() { ensureDetected(); return _isOpenGL }

    val isVulkan: Boolean
        get() { ensureDetected(); return _isVulkan }

    val glMajor: Int
        get() { ensureDetected(); return _glMajor }

    val glMinor: Int
        get() { ensureDetected(); return _glMinor }

    /**
     * Skips detection, so it reads 0 until detect has succeeded.
     */
    val glMajorRaw: Int
        get() = _glMajor

    private fun ensureDetected() {
        if (!isDetected) detect()
    }

    @Synchronized
    fun detect() {
        // Rechecked under the lock so concurrent callers detect only once.
        if (isDetected) return

        val device = RenderSystem.tryGetDevice()
        if (device == null) {
            Logger.info("RenderBackend", "Device not yet initialized, will retry")
            return
        }
        val backend = device.deviceInfo.backendName()
        _isVulkan = backend.equals("Vulkan", ignoreCase = true)
        _isOpenGL = !_isVulkan
        // Major is 1 for OpenGL and 0 for Vulkan; no actual version is queried.
        _glMajor = if (_isOpenGL) 1 else 0
        _glMinor = 0
        // Set only once the values are written, so the unlocked check never reads them mid-write.
        isDetected = true

        Logger.info("RenderBackend", "Detected backend: %s (isOpenGL=%b, isVulkan=%b)", backend, _isOpenGL, _isVulkan)
    }
}
