/*
 * Registry of features keyed by id, holding their enabled flags, setting values and sub-feature
 * lists in concurrent maps. A top-level feature sits under its own id, while a sub-feature sits
 * under the compound id "parent.sub" and in its parent's list. load fills the state maps from
 * JSON, and initAll then starts supported, enabled features. Settings read and write configValues
 * by "featureId.key". snapshotState is called before edits and notifyApply after them; notifyApply
 * compares the flags and fires onEnable or onDisable for each feature whose flag changed.
 */
package net.renrelio.catalyst.feature

import java.util.concurrent.ConcurrentHashMap
import net.renrelio.catalyst.config.ConfigStore
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.util.Logger

object FeatureRegistry {
    private val features = ConcurrentHashMap<String, Feature>()
    /**
     * Flags by id, which can exist before a feature registers because load may put them here
     * first.
     */
    private val enabledState = ConcurrentHashMap<String, Boolean>()
    /**
     * Flags as of the last snapshotState or notifyApply, which is the baseline notifyApply
     * compares against.
     */
    private val previousState = ConcurrentHashMap<String, Boolean>()
    /**
     * Values of any type may land here through load, so the typed getters check the type before
     * using a value.
     */
    private val configValues = ConcurrentHashMap<String, Any>()
    private val subFeatureMap = ConcurrentHashMap<String, MutableList<Feature>>()

    fun getPages(): Set<String> = features.values.map { it.page }.toSet()

    fun getGroupsForPage(page: String): Set<String> =
        features.values.filter { it.page == page }.map { it.group }.toSet()

    fun register(feature: Feature) {
        if (features.containsKey(feature.id)) {
            Logger.warn("Features", "Feature %s already registered", feature.id)
            return
        }
        features[feature.id] = feature
        // A flag that is already present, such as one restored by load, wins over
        // enabledByDefault.
        if (!enabledState.containsKey(feature.id)) {
            enabledState[feature.id] = feature.enabledByDefault
        }
        Logger.debug("Features", "Registered feature: %s", feature.id)
    }

    fun registerSub(parent: Feature, sub: Feature) {
        // Sub-features are stored under the compound id "parent.sub"
        val compoundId = "${parent.id}.${sub.id}"
        if (features.containsKey(compoundId)) {
            Logger.warn("Features", "Sub-feature %s already registered", compoundId)
            return
        }
        features[compoundId] = sub
        // The list is keyed by the plain parent id and holds the sub objects, not their compound
        // ids.
        subFeatureMap.getOrPut(parent.id) { mutableListOf() }.add(sub)
        if (!enabledState.containsKey(compoundId)) {
            enabledState[compoundId] = sub.enabledByDefault
        }
        Logger.debug("Features", "Registered sub-feature: %s on %s", sub.id, parent.id)
    }

    fun getSubFeatures(parentId: String): List<Feature> =
        subFeatureMap[parentId] ?: emptyList()

    fun subId(parent: Feature, sub: Feature): String = "${parent.id}.${sub.id}"

    /**
     * Ids that were never registered or loaded read as disabled.
     */
    fun isEnabled(id: String): Boolean = enabledState[id] ?: false

    fun isEnabled(feature: Feature): Boolean = isEnabled(feature.id)

    /**
     * What hooks read for a feature's effect: a compound id "parent.sub" counts only while its
     * parent is enabled too. The screen's rows read isEnabled, so a sub-feature keeps its own state.
     */
    fun isActive(id: String): Boolean =
        isEnabled(id) && id.substringBefore('.', "").let { it.isEmpty() || isEnabled(it) }

    fun setEnabled(id: String, enabled: Boolean) {
        enabledState[id] = enabled
    }

    fun getAll(): Collection<Feature> = features.values

    fun get(id: String): Feature? = features[id]

    fun initAll() {
        // Reverse map from a sub-feature object to its parent id, needed because features.values
        // yields subs without their compound key.
        val subToParent = mutableMapOf<Feature, String>()
        for ((parentId, subs) in subFeatureMap) {
            for (sub in subs) subToParent[sub] = parentId
        }

        for (feature in features.values) {
            if (!feature.isSupported()) {
                Logger.info("Features", "Feature %s not supported: %s", feature.id,
                    feature.supportStatus().reason ?: "Unknown")
                continue
            }
            val parentId = subToParent[feature]
            // A sub-feature is only initialized while its parent is enabled
            if (parentId != null && !isEnabled(parentId)) continue
            // For example, parent "fog" with sub "dense" is checked and logged as "fog.dense".
            val featureId = if (parentId != null) "$parentId.${feature.id}" else feature.id
            if (isEnabled(featureId)) {
                // A failing init is logged, and the loop moves on to the remaining features.
                try {
                    feature.init()
                    Logger.debug("Features", "Initialized feature: %s", featureId)
                } catch (e: Exception) {
                    Logger.error("Features", "Failed to init feature %s: %s", featureId, e.message ?: "Unknown error")
                }
            }
        }
    }

    internal fun getConfigInt(key: String, default: Int): Int {
        val v = configValues[key] ?: return default
        // A stored 3.0 returns 3, while a string or a boolean returns the default.
        return if (v is Number) v.toInt() else default
    }

    internal fun getConfigBool(key: String, default: Boolean): Boolean {
        val v = configValues[key] ?: return default
        return if (v is Boolean) v else default
    }

    internal fun setConfig(key: String, value: Any) {
        configValues[key] = value
    }

    fun load() {
        ConfigStore.load<Map<String, Boolean>>("catalyst_features.json")?.let {
            enabledState.putAll(it)
        }
        ConfigStore.load<Map<String, Any>>("catalyst_values.json")?.let {
            configValues.putAll(it)
        }
        Logger.debug("Features", "Loaded feature states")
    }

    fun save() {
        ConfigStore.saveJson("catalyst_features.json", enabledState)
        ConfigStore.saveJson("catalyst_values.json", configValues)
        Logger.debug("Features", "Saved feature states")
    }

    fun snapshotState() {
        previousState.clear()
        previousState.putAll(enabledState)
    }

    /**
     * An id missing from either map counts as disabled, so a feature that is enabled now but has
     * no snapshot entry gets onEnable.
     */
    fun notifyApply(): Set<ApplyEffect> {
        val effects = mutableSetOf<ApplyEffect>()
        val subToParent = mutableMapOf<Feature, String>()
        for ((parentId, subs) in subFeatureMap) {
            for (sub in subs) subToParent[sub] = parentId
        }
        for (feature in features.values) {
            val parentId = subToParent[feature]
            val featureId = if (parentId != null) "$parentId.${feature.id}" else feature.id
            val was = previousState[featureId] ?: false
            val now = enabledState[featureId] ?: false
            if (was != now) {
                // The effect is recorded before the toggle runs, so it is kept even if onEnable or
                // onDisable throws.
                effects.add(feature.applyEffect)
                try {
                    if (now) feature.onEnable() else feature.onDisable()
                    Logger.debug("Features", "Feature %s %s", featureId, if (now) "enabled" else "disabled")
                } catch (e: Exception) {
                    Logger.error("Features", "Failed to toggle %s: %s", featureId, e.message ?: "Unknown error")
                }
            }
        }
        // The baseline is reset here, so a second call with no changes in between returns an empty
        // set.
        previousState.clear()
        previousState.putAll(enabledState)
        return effects
    }
}
