/*
 * Abstracts where an option's value lives: get reads it and set stores it, and of adapts a
 * Supplier and Consumer pair into a binding that forwards each call unchanged.
 */
package net.renrelio.catalyst.gui.options

import java.util.function.Consumer
import java.util.function.Supplier

/**
 * Interface for getting and setting the option value.
 */
interface OptionBinding<T> {
    fun get(): T

    fun set(value: T)

    companion object {
        fun <T> of(getter: Supplier<T>, setter: Consumer<T>): OptionBinding<T> {
            return object : OptionBinding<T> {
                override fun get(): T = getter.get()
                override fun set(value: T) = setter.accept(value)
            }
        }
    }
}
