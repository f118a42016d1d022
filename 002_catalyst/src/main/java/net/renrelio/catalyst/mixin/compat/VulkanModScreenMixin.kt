/*
 * Adds a button to VulkanMod's options screen that opens Catalyst's config screen, hooking the end
 * of both init and buildPage. The screen's private page-button and button lists are read by
 * reflection, and the button is placed just below the page buttons. The button is built
 * reflectively as VulkanMod's own widget type and added both to that button list and to the list
 * returned by method_25396. A flag keeps it from being added twice, and buildPage clears the flag
 * first. Any failure is caught and logged at debug level.
 */
package net.renrelio.catalyst.mixin.compat

import java.util.function.Consumer
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_437
import net.renrelio.catalyst.config.CatalystConfig
import net.renrelio.catalyst.gui.screens.ConfigScreen
import net.renrelio.catalyst.util.Logger
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.Unique
import org.spongepowered.asm.mixin.injection.At
import org.spongepowered.asm.mixin.injection.Inject
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

/**
 * The target is named by string so this compiles without VulkanMod, and require = 0 with expect =
 * 0 lets either injection find nothing without an error.
 */
@Mixin(targets = ["net/vulkanmod/config/gui/VOptionScreen"])
abstract class VulkanModScreenMixin : class_437(class_2561.method_43473()) {

    /**
     * Stays true after the first attempt until onBuildPage clears it.
     */
    @Unique private var catalystAdded = false

    @Inject(method = ["init()V"], at = [At("TAIL")], require = 0, expect = 0)
    private fun onInit(ci: CallbackInfo) {
        injectButton()
    }

    @Inject(method = ["buildPage"], at = [At("TAIL")], remap = false, require = 0, expect = 0)
    private fun onBuildPage(ci: CallbackInfo) {
        // Cleared so that each buildPage call adds the button again, even after init has already
        // set the flag.
        catalystAdded = false
        injectButton()
    }

    @Unique
    private fun injectButton() {
        // A disabled config returns before the flag is set, so a later call made after enabling
        // can still add the button.
        if (!CatalystConfig.enabled) return
        if (catalystAdded) return
        // Set before the try block, so a failed attempt is not retried until buildPage clears the
        // flag.
        catalystAdded = true

        try {
            // VulkanMod's screen fields and widget class are only reachable via reflection
            val pageButtonsField = javaClass.getDeclaredField("pageButtons")
            pageButtonsField.isAccessible = true
            // getDeclaredField searches only the runtime class, and a value that is not a list
            // makes the method return quietly.
            val pageButtons = pageButtonsField.get(this) as? MutableList<*> ?: return

            val buttonsField = javaClass.getDeclaredField("buttons")
            buttonsField.isAccessible = true
            val buttons = buttonsField.get(this) as? MutableList<*> ?: return

            val pageCount = pageButtons.size
            val btnX = 20
            // Example: with 4 page buttons, y = 40 + 23 * 4 + 6 = 138.
            val btnY = 40 + 23 * pageCount + 6
            val btnW = 80
            val btnH = 22

            // Captured so the config screen receives this screen as its parent.
            val parent: class_437 = this

            val vBtnClass = Class.forName("net.vulkanmod.config.gui.widget.VButtonWidget")
            val componentClass = class_2561::class.java
            val consumerClass = Consumer::class.java

            val label = class_2561.method_43471("catalyst.vulkanmod.button")
            val action = Consumer<Any> { 
                class_310.method_1551().method_1507(ConfigScreen(parent))
            }

            // The lookup needs an exact public (int, int, int, int, class_2561, Consumer)
            // signature, and a mismatch throws into the catch below.
            val ctor = vBtnClass.getConstructor(
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                componentClass, consumerClass
            )
            val vBtn = ctor.newInstance(btnX, btnY, btnW, btnH, label, action)

            (buttons as MutableList<Any>).add(vBtn)
            (method_25396() as MutableList<Any>).add(vBtn)
            Logger.debug("VulkanMod", "Catalyst button added")

        } catch (t: Throwable) {
            // The message falls back to the cause's message, then to "No details".
            Logger.debug("VulkanMod", "Button inject failed: %s [%s]", 
                t.javaClass.simpleName, t.message ?: t.cause?.message ?: "No details")
        }
    }
}
