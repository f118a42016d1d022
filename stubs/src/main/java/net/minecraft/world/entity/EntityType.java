// Stand-in for Minecraft's entity types.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
    /**
     * Typed as Mob here; the game gives each type its own entity class.
     */
    public static final EntityType<Mob> COD = new EntityType<>("cod");
    public static final EntityType<Mob> SALMON = new EntityType<>("salmon");
    public static final EntityType<Mob> TROPICAL_FISH = new EntityType<>("tropical_fish");
    public static final EntityType<Mob> PUFFERFISH = new EntityType<>("pufferfish");
    public static final EntityType<Mob> SQUID = new EntityType<>("squid");
    public static final EntityType<Mob> GLOW_SQUID = new EntityType<>("glow_squid");
    public static final EntityType<Mob> COW = new EntityType<>("cow");
    public static final EntityType<Mob> CHICKEN = new EntityType<>("chicken");
    public static final EntityType<Mob> PIG = new EntityType<>("pig");
    public static final EntityType<Mob> SHEEP = new EntityType<>("sheep");
    public static final EntityType<Mob> MOOSHROOM = new EntityType<>("mooshroom");

    private final String id;

    private EntityType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
