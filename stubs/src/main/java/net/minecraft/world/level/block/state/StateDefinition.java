// Stand-in for Minecraft's block state definition.
package net.minecraft.world.level.block.state;

import java.util.List;

/**
 * Takes states ready-made; Minecraft builds them.
 */
public class StateDefinition<O, S> {
    private final List<S> possibleStates;

    public StateDefinition(List<S> possibleStates) {
        this.possibleStates = possibleStates;
    }

    public List<S> getPossibleStates() {
        return possibleStates;
    }
}
