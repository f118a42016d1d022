package net.renrelio.catalyst.compat.modules

import net.renrelio.catalyst.compat.CompatModule
import net.renrelio.catalyst.compat.ModCompat
import net.renrelio.catalyst.util.Logger
import net.renrelio.catalyst.util.RenderBackend

/**
 * VulkanMod compatibility.
 *
 * Records whether VulkanMod is active.
 */
@CompatModule(modId = "vulkanmod", priority = 10)
object VulkanModCompat : ModCompat {

    private var isVulkanRenderer = false

    /** Returns true when VulkanMod is active. */
    fun isVulkanRenderer() = isVulkanRenderer

    /**
     * Only called when the module is registered for an active VulkanMod, so the flag stays false
     * otherwise and is never reset to false.
     */
    override fun init() {
        isVulkanRenderer = true
        RenderBackend.forceVulkan()
        Logger.info("Compat", "VulkanMod detected")
    }
}
