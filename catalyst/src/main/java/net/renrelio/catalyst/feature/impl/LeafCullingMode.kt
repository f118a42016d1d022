/*
 * Culling modes with label keys; declaration order fixes the stored ordinals.
 */
package net.renrelio.catalyst.feature.impl

enum class LeafCullingMode(val displayKey: String) {
    FAST("catalyst.option.leaf_culling.mode.fast"),
    SMART("catalyst.option.leaf_culling.mode.smart"),
    VERTICAL("catalyst.option.leaf_culling.mode.vertical")
}
