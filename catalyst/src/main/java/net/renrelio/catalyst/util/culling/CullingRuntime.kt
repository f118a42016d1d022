/*
 * Volatile holder for the model manager; null until something assigns it.
 */
package net.renrelio.catalyst.util.culling

import kotlin.jvm.JvmStatic

import net.minecraft.client.resources.model.ModelManager

object CullingRuntime {
    @JvmStatic
    @Volatile
    var bakedModelManager: ModelManager? = null
}
