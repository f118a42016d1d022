// Stand-in for the client's level: its ticking entities and block change hook.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTickList;

public class ClientLevel extends Level {
    private final EntityTickList tickingEntities = new EntityTickList();
    private final TickRateManager tickRateManager = new TickRateManager();

    public ClientLevel() {
        super(null, null, null, null, true, false, 0L, 512);
    }

    public void tickEntities() {
        tickingEntities.forEach(entity -> {
            if (!entity.isRemoved() && !entity.isPassenger() && !tickRateManager.isEntityFrozen(entity)) {
                guardEntityTick(this::tickNonPassenger, entity);
            }
        });
    }

    /**
     * Ticks nothing, while the real level ticks the entity and then its passengers.
     */
    public void tickNonPassenger(Entity entity) {}

    public void setBlocksDirty(BlockPos pos, BlockState oldState, BlockState newState) {}
}
