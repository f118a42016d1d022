/*
 * Chooses whether TickBoxControl draws a square checkbox or a sliding toggle.
 */
package net.renrelio.catalyst.gui.options

enum class TickBoxVariant { CHECKBOX, TOGGLE }
