// Stand-in for a game entity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;

public class Entity {
    private final EntityType<?> type;
    private final List<Entity> passengers = new ArrayList<>();
    private double x;
    private double y;
    private double z;

    public Entity() {
        this(null);
    }

    protected Entity(EntityType<?> type) {
        this.type = type;
    }

    public EntityType<?> getType() { return type; }
    /**
     * Never removed or riding here, and position and eye height stay zero.
     */
    public boolean isRemoved() { return false; }
    public List<Entity> getPassengers() { return passengers; }
    public Entity getVehicle() { return null; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getEyeHeight() { return 0f; }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public boolean isPassenger() {
        return getVehicle() != null;
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }
}
