/*
 * Gates this package's mixins on VulkanMod being present, by asking the Fabric loader whether a
 * mod with id "vulkanmod" is loaded. The answer is computed once and reused for every mixin. All
 * other plugin hooks are empty or return null.
 */
package net.renrelio.catalyst.mixin.compat

import net.fabricmc.loader.api.FabricLoader
import org.objectweb.asm.tree.ClassNode
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin
import org.spongepowered.asm.mixin.extensibility.IMixinInfo

class VulkanModMixinPlugin : IMixinConfigPlugin {
    
    companion object {
        /**
         * lazy defers the loader query until the first shouldApplyMixin call, then caches the
         * answer.
         */
        private val vulkanModPresent by lazy {
            FabricLoader.getInstance().isModLoaded("vulkanmod")
        }
    }
    
    override fun onLoad(mixinPackage: String) {}
    override fun getRefMapperConfig(): String? = null
    
    /**
     * The target and mixin names are ignored, so every mixin gets the same answer.
     */
    override fun shouldApplyMixin(targetClassName: String, mixinClassName: String): Boolean {
        return vulkanModPresent
    }
    
    override fun acceptTargets(myTargets: Set<String>, otherTargets: Set<String>) {}
    override fun getMixins(): MutableList<String>? = null
    override fun preApply(targetClassName: String, targetClass: ClassNode, mixinClassName: String, mixinInfo: IMixinInfo) {}
    override fun postApply(targetClassName: String, targetClass: ClassNode, mixinClassName: String, mixinInfo: IMixinInfo) {}
}
