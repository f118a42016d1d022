/*
 * Runs TransientEntitySectionManager.addEntity while holding AsyncEntityTick.SECTION_LOCK, so adds
 * cannot interleave with the callback moves and removals guarded by the same lock.
 */
package net.renrelio.catalyst.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.TransientEntitySectionManager;
import net.renrelio.catalyst.feature.impl.threading.AsyncEntityTick;

import org.spongepowered.asm.mixin.Mixin;

/**
 * 配合 async_entity_tick：TransientEntitySectionManager.addEntity 在 SECTION_LOCK 下同步执行。
 *
 * move / remove 路径走内部类 Callback，由 EntitySectionCallbackSyncMixin 处理。
 */
@Mixin(TransientEntitySectionManager.class)
public class EntitySectionSyncMixin {

    @WrapMethod(method = "addEntity", require = 0)
    private void catalyst$syncAddEntity(EntityAccess entity, Operation<Void> original) {
        // This locks a static object shared across every manager, not the manager instance itself.
        synchronized (AsyncEntityTick.SECTION_LOCK) {
            original.call(entity);
        }
    }
}
