// Stand-in for Minecraft's goal selector: holds the mob's goals.
package net.minecraft.world.entity.ai.goal;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public Set<WrappedGoal> getAvailableGoals() {
        return availableGoals;
    }

    public void removeGoal(Goal goal) {
        availableGoals.removeIf(w -> w.getGoal() == goal);
    }
}
