// Stand-in for Minecraft's mob look control.
package net.minecraft.world.entity.ai.control;

import java.util.Optional;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    public double wantedX;
    public double wantedY;
    public double wantedZ;
    public int lookAtCooldown;
    public float xMaxRotAngle;
    public float yMaxRotSpeed;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(double x, double y, double z) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
    }

    /**
     * Always empty; the game computes angles toward the wanted point.
     */
    protected Optional<Float> getXRotD() {
        return Optional.empty();
    }

    protected Optional<Float> getYRotD() {
        return Optional.empty();
    }
}
