// Stand-in for Minecraft's beacon block entity.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

public class BeaconBlockEntity extends BlockEntity {
    public List<?> beamSections = new ArrayList<>();
}
