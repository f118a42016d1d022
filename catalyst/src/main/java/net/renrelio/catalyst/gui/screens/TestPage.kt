/*
 * Builds a demonstration options page with tick boxes, sliders, a cycling list, read-only badge
 * rows and buttons that open modals. create joins three groups in a fixed order: controls, badges,
 * modals. The controls group keeps its values in local variables that getter and setter lambdas
 * capture, so those values live only inside the built options and start from their defaults
 * whenever the page is built again. The modals group gets a showModal callback from the caller and
 * calls it only from inside the button lambdas. Each of those calls builds a fresh Modal and hands
 * it over, so this object never shows anything itself.
 */
package net.renrelio.catalyst.gui.screens

import net.minecraft.network.chat.Component
import net.renrelio.catalyst.gui.options.ActionControl
import net.renrelio.catalyst.gui.options.CyclingControl
import net.renrelio.catalyst.gui.options.InfoControl
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionGroup
import net.renrelio.catalyst.gui.options.OptionPage
import net.renrelio.catalyst.gui.options.SliderControl
import net.renrelio.catalyst.gui.options.TickBoxControl
import net.renrelio.catalyst.gui.widgets.Badge
import net.renrelio.catalyst.gui.widgets.ButtonVariant
import net.renrelio.catalyst.gui.widgets.Modal

/**
 * Test page demonstrating Catalyst controls, badges and modals for dev/test purposes.
 */
object TestPage {

    /**
     * showModal is passed only to the modals group and is called only inside its action lambdas,
     * so building the page opens no modal.
     */
    fun create(showModal: (Modal) -> Unit): OptionPage {
        return OptionPage.builder()
            .name(Component.translatable("catalyst.test.title"))
            .badge(Badge.dev())
            .group(buildControlsGroup())
            .group(buildBadgesGroup())
            .group(buildModalsGroup(showModal))
            .build()
    }

    /**
     * Each call makes a new set of local state variables, so two pages built from separate create
     * calls never share values.
     */
    private fun buildControlsGroup(): OptionGroup {
        // State variables
        var toggleA = true
        // This value belongs to an option whose enabled lambda always returns false, so it keeps
        // its initial false unless its setter is called some other way.
        var toggleB = false
        // The two sliders below get the same 0, 100 and 5 arguments and differ only in which
        // SliderControl factory builds them.
        var slider1 = 50
        var slider2 = 75  // For bar style
        var slider3 = 50  // For percentage style
        // Stores a position in cycleOptions rather than the string. The getter maps it back
        // through the list, and the setter uses indexOf, which gives -1 for an unknown value.
        // coerceAtLeast(0) turns that into 0, so writing "Echo" selects "Alpha", while "Charlie"
        // gives 2.
        var selectedIndex = 0

        // The order of this list fixes the indices used by selectedIndex. If a string appeared
        // twice, indexOf would always return its first position.
        val cycleOptions = listOf("Alpha", "Bravo", "Charlie", "Delta")

        // Each control factory receives the variable's value at the time the group is built. Later
        // reads and writes go through the binding lambdas, which see the current value of the
        // captured variable.
        return OptionGroup.builder()
            .name(Component.translatable("catalyst.test.group.controls"))
            .option(
                Option.builder<Boolean>()
                    .name(Component.translatable("catalyst.test.tickbox"))
                    .tooltip(Component.translatable("catalyst.test.tickbox.desc"))
                    .control(TickBoxControl.of(toggleA))
                    .binding({ toggleA }, { toggleA = it })
                    .build()
            )
            .option(
                Option.builder<Boolean>()
                    .name(Component.translatable("catalyst.test.tickbox_disabled"))
                    .tooltip(Component.translatable("catalyst.test.tickbox_disabled.desc"))
                    .control(TickBoxControl.of(toggleB))
                    .binding({ toggleB }, { toggleB = it })
                    .enabled { false }
                    .build()
            )
            .option(
                Option.builder<Int>()
                    .name(Component.translatable("catalyst.test.slider"))
                    .tooltip(Component.translatable("catalyst.test.slider.desc"))
                    .control(SliderControl.of(slider1, 0, 100, 5))
                    .binding({ slider1 }, { slider1 = it })
                    .build()
            )
            .option(
                Option.builder<Int>()
                    .name(Component.translatable("catalyst.test.slider_bar"))
                    .tooltip(Component.translatable("catalyst.test.slider_bar.desc"))
                    .control(SliderControl.bar(slider2, 0, 100, 5))
                    .binding({ slider2 }, { slider2 = it })
                    .build()
            )
            .option(
                Option.builder<Int>()
                    .name(Component.translatable("catalyst.test.slider_pct"))
                    .tooltip(Component.translatable("catalyst.test.slider_pct.desc"))
                    .control(SliderControl.percentage(slider3))
                    .binding({ slider3 }, { slider3 = it })
                    .build()
            )
            .option(
                Option.builder<String>()
                    .name(Component.translatable("catalyst.test.cycling"))
                    .tooltip(Component.translatable("catalyst.test.cycling.desc"))
                    .control(CyclingControl.of(cycleOptions[selectedIndex], cycleOptions))
                    .binding(
                        { cycleOptions[selectedIndex] },
                        { selectedIndex = cycleOptions.indexOf(it).coerceAtLeast(0) }
                    )
                    .build()
            )
            .build()
    }

    /**
     * Adds one read-only row per Badge factory, plus one built with Badge.of. The custom badge's
     * colour literals are too large for Int, so Kotlin types them as Long. toInt() keeps their low
     * 32 bits, which makes a negative Int.
     */
    private fun buildBadgesGroup(): OptionGroup {
        return OptionGroup.builder()
            .name(Component.translatable("catalyst.test.group.badges"))
            .option(badgeRow("catalyst.test.badge.dev", "DEV Badge", Badge.dev()))
            .option(badgeRow("catalyst.test.badge.beta", "BETA Badge", Badge.beta()))
            .option(badgeRow("catalyst.test.badge.new", "NEW Badge", Badge.newFeature()))
            .option(badgeRow("catalyst.test.badge.exp", "EXP Badge", Badge.exp()))
            .option(badgeRow("catalyst.test.badge.error", "ERR Badge", Badge.error()))
            .option(badgeRow("catalyst.test.badge.custom", "Custom Badge", Badge.of("WIP", 0xFF8A5CD9.toInt(), 0xFFFFFFFF.toInt())))
            .build()
    }

    /**
     * The four options are Boolean only because each one needs a binding. The binding always reads
     * false and drops writes, so every effect of a row comes from its ActionControl lambda.
     */
    private fun buildModalsGroup(showModal: (Modal) -> Unit): OptionGroup {
        return OptionGroup.builder()
            .name(Component.translatable("catalyst.test.group.modals"))
            .option(
                Option.builder<Boolean>()
                    .name(Component.translatable("catalyst.test.modal.info"))
                    .tooltip(Component.translatable("catalyst.test.modal.info.desc"))
                    .control(ActionControl.of(Component.translatable("catalyst.test.open")) {
                        // The info variant takes only a title and a body, with no callback.
                        showModal(Modal.info(
                            Component.translatable("catalyst.test.modal.info.title"),
                            Component.translatable("catalyst.test.modal.info.body")
                        ))
                    })
                    .binding({ false }, {})
                    .build()
            )
            .option(
                Option.builder<Boolean>()
                    .name(Component.translatable("catalyst.test.modal.confirm"))
                    .tooltip(Component.translatable("catalyst.test.modal.confirm.desc"))
                    .control(ActionControl.of(Component.translatable("catalyst.test.open")) {
                        // The confirm variant gets an empty lambda as its third argument, so
                        // confirming runs no code from this page.
                        showModal(Modal.confirm(
                            Component.translatable("catalyst.test.modal.confirm.title"),
                            Component.translatable("catalyst.test.modal.confirm.body"),
                            {}
                        ))
                    })
                    .binding({ false }, {})
                    .build()
            )
            .option(
                Option.builder<Boolean>()
                    .name(Component.translatable("catalyst.test.modal.danger"))
                    .tooltip(Component.translatable("catalyst.test.modal.danger.desc"))
                    .control(ActionControl.of(Component.translatable("catalyst.test.open")) {
                        // The danger variant has the same shape as confirm and also gets an empty
                        // callback.
                        showModal(Modal.danger(
                            Component.translatable("catalyst.test.modal.danger.title"),
                            Component.translatable("catalyst.test.modal.danger.body"),
                            {}
                        ))
                    })
                    .binding({ false }, {})
                    .build()
            )
            .option(
                Option.builder<Boolean>()
                    .name(Component.translatable("catalyst.test.modal.custom"))
                    .tooltip(Component.translatable("catalyst.test.modal.custom.desc"))
                    .control(ActionControl.of(Component.translatable("catalyst.test.open")) {
                        // Sets colours, a width of 320 and three actions by hand through the
                        // builder. The first action label comes from the shared
                        // catalyst.modal.cancel key, and the other two are literal text. All three
                        // handlers are empty, and each colour literal needs toInt() for the same
                        // reason as the custom badge.
                        showModal(Modal.builder()
                            .title(Component.translatable("catalyst.test.modal.custom.title"))
                            .titleColor(0xFFB07DFF.toInt())
                            .description(Component.translatable("catalyst.test.modal.custom.body"))
                            .descColor(0xFFFFFFFF.toInt())
                            .width(320)
                            .action(Component.translatable("catalyst.modal.cancel"), ButtonVariant.GHOST) { }
                            .action(Component.literal("Action A"), ButtonVariant.DEFAULT) { }
                            .action(Component.literal("Action B"), ButtonVariant.DANGER) { }
                            .build()
                        )
                    })
                    .binding({ false }, {})
                    .build()
            )
            .build()
    }

    // Read-only row showing a label next to the given badge
    private fun badgeRow(nameKey: String, display: String, badge: Badge): Option<String> {
        // display is used both as the control's text and as the getter's value, so the row always
        // shows that one string and its setter drops any write. Unlike the other options, these
        // rows set no tooltip.
        return Option.builder<String>()
            .name(Component.translatable(nameKey))
            .control(InfoControl.of(display))
            .binding({ display }, {})
            .badge(badge)
            .build()
    }
}
