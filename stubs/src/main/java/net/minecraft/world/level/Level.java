// Stand-in for Minecraft's level: its random source, entity tick guard and block-entity ticker loop.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.TickingBlockEntity;

public abstract class Level implements BlockGetter {
    public final RandomSource random;
    protected final List<TickingBlockEntity> blockEntityTickers = new ArrayList<>();
    private final List<TickingBlockEntity> pendingBlockEntityTickers = new ArrayList<>();
    private boolean tickingBlockEntities;
    private final TickRateManager tickRateManager = new TickRateManager();

    protected Level(Object levelData, Object dimension, Object registryAccess, Object dimensionType,
                    boolean isClientSide, boolean isDebug, long biomeZoomSeed, int maxChainedNeighborUpdates) {
        // Every constructor argument is ignored here.
        this.random = RandomSource.create();
    }

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    /**
     * Always true here; the game asks whether the position's chunk is ticking.
     */
    public boolean shouldTickBlocksAt(BlockPos pos) {
        return true;
    }

    /** An entity's tick failing is reported with the entity, as the game does. */
    public <T extends Entity> void guardEntityTick(Consumer<T> action, T entity) {
        try {
            action.accept(entity);
        } catch (Throwable t) {
            // The game throws a crash report here instead.
            throw new IllegalStateException("Ticking entity " + entity, t);
        }
    }

    protected void tickBlockEntities() {
        tickingBlockEntities = true;
        if (!pendingBlockEntityTickers.isEmpty()) {
            blockEntityTickers.addAll(pendingBlockEntityTickers);
            pendingBlockEntityTickers.clear();
        }
        boolean runs = tickRateManager().runsNormally();
        var it = blockEntityTickers.iterator();
        while (it.hasNext()) {
            TickingBlockEntity ticker = it.next();
            if (ticker.isRemoved()) it.remove();
            else if (runs && shouldTickBlocksAt(ticker.getPos())) ticker.tick();
        }
        tickingBlockEntities = false;
    }
}
