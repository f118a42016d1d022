/*
 * Holds one registered compat module's name, mod id, priority and ModCompat instance as a single
 * value.
 */
package net.renrelio.catalyst.compat

data class RegisteredModule(
    val name: String,
    val modId: String,
    val priority: Int,
    val instance: ModCompat,
)
