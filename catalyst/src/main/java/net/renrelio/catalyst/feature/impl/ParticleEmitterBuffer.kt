/*
 * Declares the particle emitter buffer feature in the particles group of the performance page,
 * enabled by default with low impact. It sets its apply effect to RESTART_GAME, and its init only
 * writes a debug log line.
 */
package net.renrelio.catalyst.feature.impl

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger

object ParticleEmitterBuffer : FeatureBase() {

    override val id = "particle_emitter_buffer"
    override val page = "performance"
    override val group = "particles"
    override val enabledByDefault = true

    override val impact = OptionImpact.LOW
    override val applyEffect = ApplyEffect.RESTART_GAME

    override fun init() {
        Logger.debug("ParticleEmitterBuffer", "Emitter cleanup list reuse active on ParticleEngine.tick")
    }
}
