/*
 * Serialises TransientEntitySectionManager$Callback.onMove and onRemove on
 * AsyncEntityTick.SECTION_LOCK. EntitySectionSyncMixin takes the same monitor around addEntity, so
 * section changes made by parallel entity ticks run one at a time.
 */
package net.renrelio.catalyst.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.world.entity.Entity;
import net.renrelio.catalyst.feature.impl.threading.AsyncEntityTick;

import org.spongepowered.asm.mixin.Mixin;

/**
 * 配合 async_entity_tick：把 TransientEntitySectionManager$Callback 的 onMove / onRemove
 * 放到 SECTION_LOCK 下同步执行。
 *
 * Callback 是内部类，用字符串形式声明目标。
 */
@Mixin(targets = "net.minecraft.world.level.entity.TransientEntitySectionManager$Callback")
public class EntitySectionCallbackSyncMixin {

    /**
     * WrapMethod wraps the whole body, so the lock is held for the full original call and is
     * released even if that call throws.
     */
    @WrapMethod(method = "onMove", require = 0)
    private void catalyst$syncOnMove(Operation<Void> original) {
        synchronized (AsyncEntityTick.SECTION_LOCK) {
            original.call();
        }
    }

    @WrapMethod(method = "onRemove", require = 0)
    private void catalyst$syncOnRemove(Entity.RemovalReason reason, Operation<Void> original) {
        synchronized (AsyncEntityTick.SECTION_LOCK) {
            original.call(reason);
        }
    }
}
