// Stand-in for Minecraft's mob: an entity with a look control and goals.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;

public class Mob extends Entity {
    public LookControl lookControl;
    public final GoalSelector goalSelector = new GoalSelector();

    public Mob(EntityType<?> type) {
        super(type);
        lookControl = new LookControl(this);
    }
}
