/*
 * Gives each SignText a stored BlockPos through SignTextPos and uses it to hide distant signs
 * while render_cull is enabled. SignBlockEntityMixin fills the position whenever a sign entity's
 * text is fetched; until then both hooks leave the text untouched. A sign outside RenderCullUtil's
 * range reports no glow and renders four empty lines.
 */
package net.renrelio.catalyst.mixin

import java.util.function.Function

import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.client.Minecraft
import net.minecraft.util.FormattedCharSequence
import net.minecraft.world.level.block.entity.SignText
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.util.RenderCullUtil
import net.renrelio.catalyst.util.SignTextPos

import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.Unique
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable

@Mixin(SignText::class)
abstract class SignTextMixin : SignTextPos {
  @Unique private var signPos: BlockPos? = null

  override fun getSignPos(): BlockPos? = signPos

  override fun setSignPos(pos: BlockPos) {
    signPos = pos
  }

  @Inject(method = ["hasGlowingText"], at = [At("HEAD")], cancellable = true, require = 0)
  private fun onIsGlowing(cir: CallbackInfoReturnable<Boolean>) {
    // Only the render thread's reads are culled: the integrated server reads the same getter to
    // save the sign and to act on it.
    if (!FeatureRegistry.isEnabled("render_cull") || !Minecraft.getInstance().isSameThread) return

    val pos = signPos ?: return
    // Without a local player, the original getter result is kept.
    val player = Minecraft.getInstance().player ?: return

    if (!RenderCullUtil.isSignWithinRange(pos, player.x, player.y, player.z)) {
      // Setting the return value cancels the getter, so a distant sign draws without glow, while a
      // sign in range falls through to the original.
      cir.returnValue = false
    }
  }

  @Inject(method = ["getRenderMessages"], at = [At("HEAD")], cancellable = true, require = 0)
  private fun onGetOrderedMessages(
    filterText: Boolean, textOrderingFunction: Function<Component, FormattedCharSequence>,
    cir: CallbackInfoReturnable<Array<FormattedCharSequence>>
  ) {
    // This hook has no thread check, so it applies on whichever thread calls getRenderMessages.
    if (!FeatureRegistry.isEnabled("render_cull")) return

    val pos = signPos ?: return
    val player = Minecraft.getInstance().player ?: return

    if (!RenderCullUtil.isSignWithinRange(pos, player.x, player.y, player.z)) {
      // Four empty sequences replace the lines, so a distant sign renders blank and
      // textOrderingFunction is never run.
      cir.returnValue = arrayOf(
        FormattedCharSequence.EMPTY, FormattedCharSequence.EMPTY,
        FormattedCharSequence.EMPTY, FormattedCharSequence.EMPTY
      )
    }
  }
}
