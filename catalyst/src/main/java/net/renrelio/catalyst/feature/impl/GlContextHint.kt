/*
 * Declares the restart-only gl_context_hint option and reports it supported unless a detected
 * render backend shows no positive GL major version.
 */
package net.renrelio.catalyst.feature.impl

import net.renrelio.catalyst.feature.FeatureBase
import net.renrelio.catalyst.feature.SupportStatus
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.OptionImpact
import net.renrelio.catalyst.util.Logger
import net.renrelio.catalyst.util.RenderBackend

object GlContextHint : FeatureBase() {

    override val id = "gl_context_hint"
    override val page = "performance"
    override val group = "rendering"
    override val enabledByDefault = true
    override val impact = OptionImpact.LOW
    override val applyEffect = ApplyEffect.RESTART_GAME

    override fun supportStatus(): SupportStatus {
        // When no backend was detected, the feature is allowed rather than blocked.
        if (!RenderBackend.isDetected) return SupportStatus.Supported
        // A glMajorRaw of 0 marks the renderer unsupported with the requires_opengl status key.
        return if (RenderBackend.glMajorRaw > 0)
            SupportStatus.Supported
        else
            SupportStatus.UnsupportedRenderer("catalyst.status.requires_opengl")
    }

    override fun init() {
        Logger.debug("GlContextHint", "Feature initialized, GL hints applied via WindowMixin")
    }
}
