/*
 * Groups child options with an ExpandState, which by default starts collapsed.
 */
package net.renrelio.catalyst.gui.options

class ExpandableOption(
    val children: List<Option<*>>,
    val state: ExpandState = ExpandState()
)
