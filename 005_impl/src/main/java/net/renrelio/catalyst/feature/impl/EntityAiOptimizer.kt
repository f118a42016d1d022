/*
 * Adjusts class_1308 entities as the server loads them, according to three boolean settings stored
 * in FeatureRegistry. While the feature is on, the ENTITY_LOAD handler runs processEntity. That
 * step may swap the entity's field_6206 for a FastLookControl and may strip goals from its
 * field_6201 selector through removeGoals, matching goals by class name. FastLookControl takes its
 * angles from FastTrigTable, which is filled in this object's init block, before any
 * FastLookControl can be created. Settings are read on each call, so a change affects only
 * entities loaded afterwards, and removed goals are never put back.
 */
package net.renrelio.catalyst.feature.impl

import java.util.Optional

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1333
import net.minecraft.class_1352
import net.minecraft.class_1355
import net.minecraft.class_2561
import net.minecraft.class_3532
import net.renrelio.catalyst.feature.Feature
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.gui.options.TickBoxControl
import net.renrelio.catalyst.util.Logger

/**
 * Entity AI Optimizer.
 *
 * Sub-optimizations:
 * 1. Fast Look Control — replaces LookControl with optimized trig version
 * 2. Remove Idle Look Goals — removes unnecessary LookAtEntity/LookAround goals
 * 3. Remove Passive Mob Goals — removes wander/flee goals from selected passive mobs
 */
object EntityAiOptimizer : Feature {
    /**
     * The load handler checks FeatureRegistry.isEnabled with the same string literal rather than
     * this property, so the two must change together.
     */
    override val id = "entity_ai"
    override val page = "performance"
    override val group = "entities"
    override val enabledByDefault = true
    override val impact = OptionImpact.HIGH

    /**
     * Each access reads or writes FeatureRegistry under its entity_ai key, falling back to the
     * given default when unset. The option bindings in createOptions use these same properties.
     */
    var fastLook: Boolean
        get() = FeatureRegistry.getConfigBool("entity_ai.fast_look", true)
        set(value) { FeatureRegistry.setConfig("entity_ai.fast_look", value) }

    var removeIdleLook: Boolean
        get() = FeatureRegistry.getConfigBool("entity_ai.remove_idle_look", false)
        set(value) { FeatureRegistry.setConfig("entity_ai.remove_idle_look", value) }

    var removePassiveGoals: Boolean
        get() = FeatureRegistry.getConfigBool("entity_ai.remove_passive_goals", false)
        set(value) { FeatureRegistry.setConfig("entity_ai.remove_passive_goals", value) }

    /**
     * Runs once, when the object is first touched, so the table is filled before FastLookControl
     * can call FastTrigTable.atan2.
     */
    init {
        register()
        FastTrigTable.init()
    }

    override fun init() {
        // The enabled check runs on each event, so turning the feature off stops new processing
        // without unregistering. Errors are caught per entity and logged at debug level with the
        // entity's type, so they never propagate out of the event.
        ServerEntityEvents.ENTITY_LOAD.register { entity, _ ->
            if (!FeatureRegistry.isEnabled("entity_ai")) return@register
            if (entity !is class_1308) return@register

            try {
                processEntity(entity)
            } catch (t: Throwable) {
                Logger.debug("EntityAI", "Failed to process %s: %s", entity.method_5864().toString(), t.message ?: "unknown")
            }
        }

        Logger.debug("EntityAI", "Feature initialized")
    }

    /**
     * Each tick box starts from the current stored value and writes back through the matching
     * property setter.
     */
    override fun createOptions(): List<Option<*>> {
        return listOf(
            Option.builder()
                .name(class_2561.method_43471("catalyst.option.entity_ai.fast_look.name"))
                .tooltip(class_2561.method_43471("catalyst.option.entity_ai.fast_look.desc"))
                .control(TickBoxControl.of(fastLook))
                .binding({ fastLook }, { fastLook = it })
                .impact(OptionImpact.HIGH)
                .build(),

            Option.builder()
                .name(class_2561.method_43471("catalyst.option.entity_ai.remove_idle_look.name"))
                .tooltip(class_2561.method_43471("catalyst.option.entity_ai.remove_idle_look.desc"))
                .control(TickBoxControl.of(removeIdleLook))
                .binding({ removeIdleLook }, { removeIdleLook = it })
                .impact(OptionImpact.MEDIUM)
                .build(),

            Option.builder()
                .name(class_2561.method_43471("catalyst.option.entity_ai.remove_passive_goals.name"))
                .tooltip(class_2561.method_43471("catalyst.option.entity_ai.remove_passive_goals.desc"))
                .control(TickBoxControl.of(removePassiveGoals))
                .binding({ removePassiveGoals }, { removePassiveGoals = it })
                .impact(OptionImpact.MEDIUM)
                .build()
        )
    }

    /**
     * The three steps are independent, so any combination may run, always in this order.
     */
    private fun processEntity(entity: class_1308) {
        if (fastLook) {
            replaceLookControl(entity)
        }
        if (removeIdleLook) {
            removeIdleLookGoals(entity)
        }
        if (removePassiveGoals) {
            removePassiveAnimalGoals(entity)
        }
    }

    // ══════════════════════════════════════════════════
    // 1. Fast Look Control
    // ══════════════════════════════════════════════════

    private fun replaceLookControl(entity: class_1308) {
        // An entity with no look control is left untouched.
        val current = entity.field_6206 ?: return
        // Only exact vanilla look controls are replaced; subclasses keep their own behaviour
        if (current.javaClass != class_1333::class.java) return
        val fast = FastLookControl(entity)
        // State is copied before the swap so that a target already set on the old control carries
        // over.
        fast.copyFrom(current)
        entity.field_6206 = fast
    }

    /**
     * Optimized LookControl that replaces atan2 with a precomputed table.
     * Only replaces exact LookControl instances (not overrides).
     */
    class FastLookControl(mob: class_1308) : class_1333(mob) {

        companion object {
            private const val RAD_TO_DEG = 57.2957763671875
        }

        /**
         * Pitch toward the target: the vertical offset is measured from the mob's Y plus
         * method_5751, and the horizontal distance is the XZ length. A target 1 above that height
         * and 1 away horizontally reads atan2(255/256, 255/256), which is π/4, and gives -45
         * degrees.
         */
        override fun method_20250(): Optional<Float> {
            val dx = this.field_6364 - this.field_6361.method_23317()
            val dy = this.field_6363 - (this.field_6361.method_23318() + this.field_6361.method_5751().toDouble())
            val dz = this.field_6362 - this.field_6361.method_23321()
            val dist = class_3532.method_15355((dx * dx + dz * dz).toFloat()).toDouble()
            return Optional.of((-(FastTrigTable.atan2(dy, dist) * RAD_TO_DEG)).toFloat())
        }

        override fun method_20251(): Optional<Float> {
            val dx = this.field_6364 - this.field_6361.method_23317()
            val dz = this.field_6362 - this.field_6361.method_23321()
            // A target straight above or below gives no heading, and the mob keeps its own.
            if (Math.abs(dz) <= 1.0E-5 && Math.abs(dx) <= 1.0E-5) return Optional.empty()
            // Yaw is atan2(dz, dx) in degrees, shifted by -90. A target with dz 1 and dx 0 reads
            // table row 255, column 0, which is π/2, so the result is 90 - 90 = 0.
            return Optional.of((FastTrigTable.atan2(dz, dx) * RAD_TO_DEG).toFloat() - 90.0f)
        }

        fun copyFrom(old: class_1333) {
            // Any failure while copying is swallowed, leaving the fields set so far and keeping
            // constructor values for the rest.
            try {
                this.field_6364 = old.method_6225()
                this.field_6363 = old.method_6227()
                this.field_6362 = old.method_6228()
                this.field_35103 = old.field_35103
                this.field_6358 = old.field_6358
                this.field_6359 = old.field_6359
            } catch (_: Throwable) {}
        }
    }

    /**
     * Fast atan2 lookup using a precomputed 256x256 table.
     */
    object FastTrigTable {
        /**
         * Eight bits per axis give 16 index bits, a 65536-entry table and a 256-by-256 grid, and
         * INV_ATAN2_DIM_MINUS_1 is 1/255.
         */
        private const val ATAN2_BITS = 8
        private const val ATAN2_BITS2 = ATAN2_BITS shl 1
        private const val ATAN2_MASK = (1 shl ATAN2_BITS2) - 1
        private const val ATAN2_COUNT = ATAN2_MASK + 1
        private val ATAN2_DIM = Math.sqrt(ATAN2_COUNT.toDouble()).toInt()
        private val INV_ATAN2_DIM_MINUS_1 = 1.0f / (ATAN2_DIM - 1)
        private val table = FloatArray(ATAN2_COUNT)

        fun init() {
            for (i in 0..<ATAN2_DIM) {
                for (j in 0..<ATAN2_DIM) {
                    val x0 = i.toFloat() / ATAN2_DIM
                    val y0 = j.toFloat() / ATAN2_DIM
                    // Row j, column i holds atan2(j/256, i/256), so rows step y and columns step
                    // x, and the last row and column reach 255/256.
                    table[j * ATAN2_DIM + i] = Math.atan2(y0.toDouble(), x0.toDouble()).toFloat()
                }
            }
        }

        fun atan2(y: Double, x: Double): Float {
            var x = x
            var y = y
            val add: Float
            val mul: Float

            // The signs fold the point into the first quadrant and record how to restore the
            // angle. With t as the folded lookup, both negative gives t - π, x negative only gives
            // π - t, and y negative only gives -t.
            if (x < 0.0) {
                if (y < 0.0) {
                    x = -x
                    y = -y
                    mul = 1.0f
                } else {
                    x = -x
                    mul = -1.0f
                }
                add = -kotlin.math.PI.toFloat()
            } else {
                if (y < 0.0) {
                    y = -y
                    mul = -1.0f
                } else {
                    mul = 1.0f
                }
                add = 0.0f
            }

            // Dividing by the larger of x and y scales that coordinate to index 255 and the other
            // below it. For y = 1 and x = 2, invDiv is 127.5, which gives row 127 and column 255.
            // When both are 0, invDiv is infinite, 0 times it is NaN and toInt gives 0, so entry 0
            // is read.
            val invDiv = 1.0 / if (x < y) y * INV_ATAN2_DIM_MINUS_1 else x * INV_ATAN2_DIM_MINUS_1
            return (table[(y * invDiv).toInt() * ATAN2_DIM + (x * invDiv).toInt()] + add) * mul
        }
    }

    // ══════════════════════════════════════════════════
    // 2. Remove Idle Look Goals
    // ══════════════════════════════════════════════════

    /**
     * Removes look-at-entity and look-around goals from the entity's goal selector.
     */
    private fun removeIdleLookGoals(entity: class_1308) {
        // Each isInstance call lists two alternative names, and a goal matches if its class or any
        // superclass has either name.
        removeGoals(entity.field_6201) { goal ->
            isInstance(goal, "LookAtEntityGoal", "LookAtPlayerGoal") ||
            isInstance(goal, "LookAroundGoal", "RandomLookAroundGoal")
        }
    }

    // ══════════════════════════════════════════════════
    // 3. Remove Passive Mob Flee Goals
    // ══════════════════════════════════════════════════

    /**
     * Removes wander/flee goals from passive mobs based on their entity type.
     * Handles: fish, squid and some farm animals.
     */
    private fun removePassiveAnimalGoals(entity: class_1308) {
        // The type is compared by identity against fixed class_1299 fields, and the three lists
        // share no field, so a type falls into at most one group.
        val type = entity.method_5864()
        val isFish = type == class_1299.field_6070 || type == class_1299.field_6073 ||
                    type == class_1299.field_6111 || type == class_1299.field_6062
        val isSquid = type == class_1299.field_6114 || type == class_1299.field_28402
        val isAnimal = type == class_1299.field_6085 || type == class_1299.field_6132 ||
                      type == class_1299.field_6093 || type == class_1299.field_6115 ||
                      type == class_1299.field_6143

        if (isFish) {
            // Fish: remove swim and flee goals
            removeGoals(entity.field_6201) { goal ->
                isInstance(goal, "SwimAroundGoal", "RandomSwimmingGoal") ||
                isInstance(goal, "FleeEntityGoal", "AvoidEntityGoal") ||
                isInstance(goal, "EscapeDangerGoal", "PanicGoal") ||
                isInstance(goal, "FollowGroupLeaderGoal", "FollowFlockLeaderGoal")
            }
        }

        if (isSquid) {
            // Squid: remove stroll, flee
            removeGoals(entity.field_6201) { goal ->
                val simpleName = goal::class.java.simpleName
                // Unlike the other groups, this checks only the goal's own simple name, by
                // case-insensitive substring, with no superclass walk. An anonymous goal class has
                // an empty simple name and never matches.
                simpleName.contains("RandomMovement", true) ||
                simpleName.contains("Flee", true) ||
                simpleName.contains("Escape", true)
            }
        }

        if (isAnimal) {
            // Animals (non-hostile): remove wander and flee goals
            removeGoals(entity.field_6201) { goal ->
                isInstance(goal, "WanderAroundFarGoal", "WaterAvoidingRandomStrollGoal") ||
                isInstance(goal, "EscapeDangerGoal", "PanicGoal")
            }
            // Special: Sheep "EatGrassGoal"
            if (type == class_1299.field_6115) {
                // Only field_6115 also loses its eat goals, in a second pass over the selector
                // after the wander and flee removal.
                removeGoals(entity.field_6201) { goal ->
                    isInstance(goal, "EatGrassGoal", "EatBlockGoal")
                }
            }
        }
    }

    // ══════════════════════════════════════════════════
    // Goal Removal Helper
    // ══════════════════════════════════════════════════

    private fun removeGoals(selector: class_1355, predicate: (class_1352) -> Boolean) {
        // Collect goals to remove first (avoid ConcurrentModificationException)
        val toRemove = mutableListOf<class_1352>()

        try {
            // Goals are collected first and removed afterwards. If the scan throws, the method
            // returns before removing anything.
            selector.field_6461.forEach { prioritized ->
                val goal = prioritized.method_19058()
                if (predicate(goal)) {
                    toRemove.add(goal)
                }
            }
        } catch (t: Throwable) {
            Logger.debug("EntityAI", "Failed to iterate goals: %s", t.message ?: "unknown")
            return
        }

        toRemove.forEach { goal ->
            try {
                // Each removal is tried on its own, so one failure does not stop the rest.
                selector.method_6280(goal)
            } catch (_: Throwable) {
                // Removal failures are ignored
            }
        }
    }

    /**
     * Walks from the goal's runtime class up through its superclasses, stopping before Object, and
     * compares each simple name case-insensitively. An anonymous subclass of a named goal still
     * matches through its superclass.
     */
    private fun isInstance(goal: class_1352, vararg names: String): Boolean {
        var cls: Class<*>? = goal::class.java
        while (cls != null && cls != Object::class.java) {
            val simple = cls.simpleName
            if (names.any { simple.equals(it, ignoreCase = true) }) return true
            cls = cls.superclass
        }
        return false
    }
}
