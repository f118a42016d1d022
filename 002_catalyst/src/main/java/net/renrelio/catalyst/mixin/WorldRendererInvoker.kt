package net.renrelio.catalyst.mixin

import net.minecraft.class_761
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.gen.Invoker

@Mixin(class_761::class)
interface WorldRendererInvoker {

    /**
     * Lets code outside the class call method_3295 directly.
     */
    @Invoker("method_3295")
    fun invokeScheduleChunkRender(x: Int, y: Int, z: Int, important: Boolean)
}
