/*
 * Declares a performance-page threading folder feature, enabled by default with high impact, whose
 * register step does the base registration and then attaches four asynchronous sub-features in a
 * fixed order.
 */
package net.renrelio.catalyst.feature.impl

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.impl.threading.AsyncBlockEntity
import net.renrelio.catalyst.feature.impl.threading.AsyncEntityTick
import net.renrelio.catalyst.feature.impl.threading.AsyncParticles
import net.renrelio.catalyst.feature.impl.threading.AsyncSound
import net.renrelio.catalyst.gui.options.OptionImpact

/**
 * Folder feature that groups the asynchronous threading sub-features
 * (sound, particles, block entities, entity tick), which are registered
 * explicitly below.
 */
object AsyncThreading : FeatureBase() {
    override val id = "async_threading"
    override val page = "performance"
    override val group = "threading"
    override val enabledByDefault = true
    override val impact = OptionImpact.HIGH

    override fun init() {}

    override fun register() {
        // The folder's own registration runs before any sub-feature is attached.
        super.register()
        registerSub(AsyncSound)
        registerSub(AsyncParticles)
        registerSub(AsyncBlockEntity)
        registerSub(AsyncEntityTick)
    }
}
