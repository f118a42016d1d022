/*
 * Builds the appearance options page as two groups of tick boxes, three in the buttons group and
 * two in the watermarks group. Each tick box toggles one boolean property of CatalystConfig. Each
 * option takes the property twice: once as a value read at build time for TickBoxControl.of, and
 * once through getter and setter lambdas that read and assign that same property each time they
 * run. Option names and tooltips are translation keys of the form catalyst.option.ui.<id>.name and
 * .desc.
 */
package net.renrelio.catalyst.gui.screens

import net.minecraft.network.chat.Component
import net.renrelio.catalyst.config.CatalystConfig
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionGroup
import net.renrelio.catalyst.gui.options.OptionPage
import net.renrelio.catalyst.gui.options.TickBoxControl

object AppearancePage {

    /**
     * Groups are added in call order, so buttons come before watermarks on the page.
     */
    fun create(): OptionPage {
        return OptionPage.builder()
            .name(Component.translatable("catalyst.page.appearance"))
            .group(buildButtonsGroup())
            .group(buildWatermarksGroup())
            .build()
    }

    /**
     * TickBoxControl.of gets the property value as it stands when this group is built, while the
     * binding lambdas read it live. When adding an option, point the control seed, the getter and
     * the setter at the same CatalystConfig field, or the tick box can disagree with what gets
     * saved.
     */
    private fun buildButtonsGroup(): OptionGroup {
        return OptionGroup.builder()
            .name(Component.translatable("catalyst.group.catalyst_buttons"))
            .option(
                Option.builder<Boolean>()
                    .name(Component.translatable("catalyst.option.ui.btn_title.name"))
                    .tooltip(Component.translatable("catalyst.option.ui.btn_title.desc"))
                    .control(TickBoxControl.of(CatalystConfig.showBtnTitle))
                    .binding({ CatalystConfig.showBtnTitle }, { CatalystConfig.showBtnTitle = it })
                    .build()
            )
            .option(
                Option.builder<Boolean>()
                    .name(Component.translatable("catalyst.option.ui.btn_pause.name"))
                    .tooltip(Component.translatable("catalyst.option.ui.btn_pause.desc"))
                    .control(TickBoxControl.of(CatalystConfig.showBtnPause))
                    .binding({ CatalystConfig.showBtnPause }, { CatalystConfig.showBtnPause = it })
                    .build()
            )
            .option(
                Option.builder<Boolean>()
                    .name(Component.translatable("catalyst.option.ui.btn_video_settings.name"))
                    .tooltip(Component.translatable("catalyst.option.ui.btn_video_settings.desc"))
                    .control(TickBoxControl.of(CatalystConfig.showBtnVideoSettings))
                    .binding({ CatalystConfig.showBtnVideoSettings }, { CatalystConfig.showBtnVideoSettings = it })
                    .build()
            )
            .build()
    }

    /**
     * Follows the same pattern as the buttons group: two options, each seeded from one
     * CatalystConfig property and bound to it.
     */
    private fun buildWatermarksGroup(): OptionGroup {
        return OptionGroup.builder()
            .name(Component.translatable("catalyst.group.watermarks"))
            .option(
                Option.builder<Boolean>()
                    .name(Component.translatable("catalyst.option.ui.watermark_title.name"))
                    .tooltip(Component.translatable("catalyst.option.ui.watermark_title.desc"))
                    .control(TickBoxControl.of(CatalystConfig.showWatermarkTitle))
                    .binding({ CatalystConfig.showWatermarkTitle }, { CatalystConfig.showWatermarkTitle = it })
                    .build()
            )
            .option(
                Option.builder<Boolean>()
                    .name(Component.translatable("catalyst.option.ui.watermark_pause.name"))
                    .tooltip(Component.translatable("catalyst.option.ui.watermark_pause.desc"))
                    .control(TickBoxControl.of(CatalystConfig.showWatermarkPause))
                    .binding({ CatalystConfig.showWatermarkPause }, { CatalystConfig.showWatermarkPause = it })
                    .build()
            )
            .build()
    }
}
