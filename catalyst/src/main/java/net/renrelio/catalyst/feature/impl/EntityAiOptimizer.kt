package net.renrelio.catalyst.feature.impl

import java.util.Optional

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents
import net.minecraft.util.Mth
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.Mob
import net.minecraft.world.entity.ai.control.LookControl
import net.minecraft.world.entity.ai.goal.Goal
import net.minecraft.world.entity.ai.goal.GoalSelector
import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

/**
 * Optimizes mob AI when mobs are loaded on the server.
 *
 * 1. **FastLook** — [FastLookControl] replaces a plain vanilla look controller
 *    with one that uses [FastTrigTable] for its angle math. Default ON.
 * 2. **RemoveIdleLook** — strips look-at-entity and random look-around goals. Default OFF.
 * 3. **RemovePassiveGoals** — strips wander/panic/flee goals from some passive
 *    animals, movement/flee goals from squids and swim/flee/flocking goals from fish.
 *    Default OFF.
 *
 * Goals are matched by simple class name (including superclasses), so both
 * Yarn- and Mojang-style names are listed.
 */
object EntityAiOptimizer : FeatureBase() {

    override val id = "entity_ai"
    override val page = "performance"
    override val group = "entities"
    override val enabledByDefault = true
    override val impact = OptionImpact.HIGH

    val fastLook = boolSetting("fast_look", true, OptionImpact.HIGH)
    val removeIdleLook = boolSetting("remove_idle_look", false, OptionImpact.MEDIUM)
    val removePassiveGoals = boolSetting("remove_passive_goals", false, OptionImpact.MEDIUM)

    /**
     * The table is filled when this object is first touched, so it holds values before any
     * FastLookControl can call atan2.
     */
    init { FastTrigTable.init() }

    override fun init() {
        ServerEntityEvents.ENTITY_LOAD.register { entity, _ ->
            if (!FeatureRegistry.isEnabled("entity_ai")) return@register
            if (entity !is Mob) return@register
            try {
                processEntity(entity)
            } catch (t: Throwable) {
                Logger.debug("EntityAI", "Failed to process %s: %s",
                    entity.type.toString(), t.message ?: "unknown")
            }
        }

        Logger.debug("EntityAI", "Feature initialized")
    }

    private fun processEntity(entity: Mob) {
        if (fastLook.value) replaceLookControl(entity)

        if (removeIdleLook.value) removeIdleLookGoals(entity)
        if (removePassiveGoals.value) removePassiveAnimalGoals(entity)
    }

    // ========== FastLook ==========

    /**
     * Replaces the mob's LookControl with [FastLookControl], but only when it is
     * exactly the vanilla class, so custom controllers are left alone. The old
     * control's state is copied over before the swap.
     */
    private fun replaceLookControl(entity: Mob) {
        val original = entity.lookControl
        // An exact class match, not instanceof, so subclasses with their own look logic are never
        // replaced.
        if (original.javaClass != LookControl::class.java) return
        val replacement = FastLookControl(entity)
        // State is copied before the swap so a mob loaded mid-look keeps its target and rotation
        // limits.
        replacement.copyFrom(original)
        entity.lookControl = replacement
    }

    // ========== RemoveIdleLook ==========

    /**
     * Strips look-at-entity and random look-around goals from the mob.
     */
    private fun removeIdleLookGoals(entity: Mob) {
        removeGoals(entity.goalSelector) { g ->
            g.isInstance("LookAtEntityGoal", "LookAtPlayerGoal") ||
            g.isInstance("LookAroundGoal", "RandomLookAroundGoal")
        }
    }

    // ========== RemovePassiveGoals ==========

    /**
     * Strips movement and fleeing goals from fish, squids and some passive
     * animals (cow, chicken, pig, sheep, mooshroom); sheep also lose their
     * grass-eating goal.
     */
    private fun removePassiveAnimalGoals(entity: Mob) {
        val t = entity.type

        val isFish     = t == EntityType.COD || t == EntityType.SALMON
                      || t == EntityType.TROPICAL_FISH || t == EntityType.PUFFERFISH
        val isSquid    = t == EntityType.SQUID || t == EntityType.GLOW_SQUID
        val isAnimal   = t == EntityType.COW || t == EntityType.CHICKEN
                      || t == EntityType.PIG || t == EntityType.SHEEP
                      || t == EntityType.MOOSHROOM

        // Fish: swimming, fleeing, panic and flocking goals
        if (isFish) {
            removeGoals(entity.goalSelector) { g ->
                g.isInstance("SwimAroundGoal", "RandomSwimmingGoal") ||
                g.isInstance("FleeEntityGoal", "AvoidEntityGoal")   ||
                g.isInstance("EscapeDangerGoal", "PanicGoal")       ||
                g.isInstance("FollowGroupLeaderGoal", "FollowFlockLeaderGoal")
            }
        }

        // Squid: random movement, flee and escape goals (matched by name fragment)
        if (isSquid) {
            removeGoals(entity.goalSelector) { g ->
                val c = g.javaClass.simpleName
                // Case-insensitive substring match on the goal's own class name only; superclasses
                // are not checked here, unlike isInstance.
                c.contains("RandomMovement", true) ||
                c.contains("Flee", true) ||
                c.contains("Escape", true)
            }
        }

        // Passive animals: wander and panic goals
        if (isAnimal) {
            removeGoals(entity.goalSelector) { g ->
                g.isInstance("WanderAroundFarGoal", "WaterAvoidingRandomStrollGoal") ||
                g.isInstance("EscapeDangerGoal", "PanicGoal")
            }
            // Sheep: grass-eating goal
            if (t == EntityType.SHEEP) {
                // Runs as a second pass after the wander/panic removal, so sheep get two scans of
                // the selector.
                removeGoals(entity.goalSelector) { g ->
                    g.isInstance("EatGrassGoal", "EatBlockGoal")
                }
            }
        }
    }

    // ========== Goal helpers ==========

    private fun removeGoals(selector: GoalSelector, predicate: (Goal) -> Boolean) {
        // Matches are collected first and removed afterwards, so the selector's goal set is not
        // changed while it is being iterated.
        val toRemove = mutableListOf<Goal>()
        try {
            for (wrapped in selector.availableGoals) {
                val g = wrapped.goal
                if (predicate(g)) toRemove.add(g)
            }
        } catch (t: Throwable) {
            Logger.debug("EntityAI", "Failed to iterate goals: %s", t.message ?: "unknown")
            // If iteration fails partway, nothing is removed, even goals already matched.
            return
        }
        for (g in toRemove) {
            // Each removal is guarded on its own, so one failure does not stop the rest.
            try { selector.removeGoal(g) } catch (t: Throwable) {
                Logger.debug("EntityAI", "Goal removal failed: %s", t.message ?: "Unknown")
            }
        }
    }

    private fun Goal.isInstance(vararg names: String): Boolean {
        var c: Class<*>? = javaClass
        // Walks up to but not including Object, so a name matches the goal's class or any
        // superclass.
        while (c != null && c != Any::class.java) {
            val simple = c.simpleName
            for (name in names) {
                // Compared case-insensitively, so differing capitalization between naming styles
                // still matches.
                if (simple.equals(name, true)) return true
            }
            c = c.superclass
        }
        return false
    }

    // ========== FastLookControl ==========

    /**
     * Vanilla LookControl whose pitch and yaw targets are computed with
     * [FastTrigTable] instead of an exact atan2.
     */
    class FastLookControl(mob: Mob) : LookControl(mob) {

        companion object {
            /** 180 / PI as a float */
            private const val RAD_TO_DEG = (180.0f / Math.PI).toFloat()
        }

        override fun getXRotD(): Optional<Float> {
            val dx = this.wantedX - mob.x
            val dy = this.wantedY - (mob.y + mob.eyeHeight.toDouble())
            val dz = this.wantedZ - mob.z
            // Horizontal distance only; with dy gives the pitch angle, negated because upward look
            // is negative pitch.
            val dist = Mth.sqrt((dx * dx + dz * dz).toFloat()).toDouble()
            return Optional.of((-(FastTrigTable.atan2(dy, dist).toDouble() * RAD_TO_DEG)).toFloat())
        }

        override fun getYRotD(): Optional<Float> {
            val dx = this.wantedX - mob.x
            val dz = this.wantedZ - mob.z
            // A target straight above or below gives no heading, and the mob keeps its own.
            if (Math.abs(dz) <= 1.0E-5 && Math.abs(dx) <= 1.0E-5) return Optional.empty()
            // atan2(dz, dx) measures from the +X axis; subtracting 90 degrees turns it into yaw
            // measured from +Z. Example: target due +Z gives 90 - 90 = 0.
            return Optional.of((FastTrigTable.atan2(dz, dx).toDouble() * RAD_TO_DEG).toFloat() - 90.0f)
        }

        /**
         * Copies the look target, cooldown and rotation limits from the control
         * being replaced. Failures are logged and ignored.
         */
        fun copyFrom(old: LookControl) {
            try {
                // setLookAt is used for the target so the wanted-position state is set through the
                // base class.
                setLookAt(old.wantedX, old.wantedY, old.wantedZ)
                lookAtCooldown = old.lookAtCooldown
                xMaxRotAngle = old.xMaxRotAngle
                yMaxRotSpeed = old.yMaxRotSpeed
            } catch (t: Throwable) {
                Logger.debug("EntityAI", "LookControl copy failed: %s", t.message ?: "Unknown")
            }
        }
    }

    // ========== FastTrigTable ==========

    /**
     * Precomputed atan2 lookup table (256 x 256) for the look controller.
     * Filled by init().
     */
    object FastTrigTable {
        private const val ATAN2_BITS = 8
        /**
         * 16 bits of index in total, giving 65536 entries as a 256 x 256 grid.
         */
        private const val ATAN2_BITS2 = ATAN2_BITS shl 1
        private const val ATAN2_MASK = (1 shl ATAN2_BITS2) - 1
        private const val ATAN2_COUNT = ATAN2_MASK + 1
        /**
         * sqrt(65536) = 256 cells per axis.
         */
        private val ATAN2_DIM = Math.sqrt(ATAN2_COUNT.toDouble()).toInt()
        private val INV_ATAN2_DIM_MINUS_1 = 1.0f / (ATAN2_DIM - 1).toFloat()
        private val table = FloatArray(ATAN2_COUNT)

        fun init() {
            for (i in 0 until ATAN2_DIM) {
                for (j in 0 until ATAN2_DIM) {
                    // Cell coordinates run 0..255/256, so a cell's value is the angle at its lower
                    // corner, not its centre.
                    val x0 = i.toFloat() / ATAN2_DIM
                    val y0 = j.toFloat() / ATAN2_DIM
                    // Row j is y and column i is x, matching the lookup's yi * ATAN2_DIM + xi.
                    table[j * ATAN2_DIM + i] = Math.atan2(y0.toDouble(), x0.toDouble()).toFloat()
                }
            }
        }

        fun atan2(y: Double, x: Double): Float {
            var ax = x
            var ay = y
            var add: Float
            var mul: Float
            // Reflects the point into the first quadrant; add and mul map the table angle back to
            // the original quadrant. Example: (-1, -1) becomes (1, 1), giving (PI/4 - PI) * 1 =
            // -3PI/4.
            if (ax < 0.0) {
                if (ay < 0.0) {
                    ax = -ax; ay = -ay; mul = 1.0f
                } else {
                    ax = -ax; mul = -1.0f
                }
                add = -Math.PI.toFloat()
            } else {
                if (ay < 0.0) {
                    ay = -ay; mul = -1.0f
                } else {
                    mul = 1.0f
                }
                add = 0.0f
            }
            // Scales the larger of ax and ay to 255, so both indices stay within 0..255. If both
            // are zero this divides by zero and the indices become 0.
            val invDiv = 1.0 / ((if (ax < ay) ay else ax) * INV_ATAN2_DIM_MINUS_1)
            val xi = (ax * invDiv).toInt()
            val yi = (ay * invDiv).toInt()
            // Results are off by up to about one cell, roughly 1/256 of the quarter turn in slope.
            return (table[yi * ATAN2_DIM + xi] + add) * mul
        }
    }
}
