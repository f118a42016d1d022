/*
 * Holds one random source, created once, for shared reuse.
 */
package net.renrelio.catalyst.util.culling

import kotlin.jvm.JvmField

import net.minecraft.util.RandomSource

object CullingRandom {
    @JvmField
    val THREAD_LOCAL: RandomSource = RandomSource.createThreadLocalInstance()
}
