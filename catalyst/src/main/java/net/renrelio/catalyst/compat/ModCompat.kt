/*
 * Contract for compat modules: init is called only when isAvailable, which defaults to true,
 * allows it.
 */
package net.renrelio.catalyst.compat

interface ModCompat {

    fun init()

    fun isAvailable(): Boolean = true
}
