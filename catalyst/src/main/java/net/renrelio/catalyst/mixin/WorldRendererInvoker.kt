package net.renrelio.catalyst.mixin

import net.minecraft.client.renderer.LevelRenderer
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.gen.Invoker

@Mixin(LevelRenderer::class)
interface WorldRendererInvoker {

    /**
     * Lets code outside the class call setSectionDirty directly.
     */
    @Invoker("setSectionDirty")
    fun invokeScheduleChunkRender(x: Int, y: Int, z: Int, important: Boolean)
}
