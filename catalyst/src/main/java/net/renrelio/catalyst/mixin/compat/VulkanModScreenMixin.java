/*
 * Adds a Catalyst settings button to VulkanMod's option screen by mixing into that screen and
 * reaching its widget lists through reflection. Both init and the page rebuild end by calling
 * injectButton, which builds a VulkanMod button below the page tabs and adds it to the screen's
 * button list and children list. The catalystAdded flag blocks duplicates, and any failure is only
 * logged at debug level.
 */
package net.renrelio.catalyst.mixin.compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.renrelio.catalyst.config.CatalystConfig;
import net.renrelio.catalyst.gui.screens.ConfigScreen;
import net.renrelio.catalyst.util.Logger;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.vulkanmod.config.gui.VOptionScreen")
public abstract class VulkanModScreenMixin extends Screen {
    /**
     * Set by each add attempt; only onBuildPage clears it.
     */
    @Unique
    private boolean catalystAdded;

    protected VulkanModScreenMixin(Component title) {
        super(title);
    }

    /**
     * A require and expect of zero let the mixin apply without error when the target has no
     * matching method.
     */
    @Inject(method = "init()V", at = @At("TAIL"), require = 0, expect = 0)
    private void onInit(CallbackInfo ci) {
        this.injectButton();
    }

    @Inject(method = "buildPage", at = @At("TAIL"), require = 0, expect = 0, remap = false)
    private void onBuildPage(CallbackInfo ci) {
        // Cleared first so that every page rebuild adds the button again, even after init already
        // did.
        this.catalystAdded = false;
        this.injectButton();
    }

    @Unique
    private void injectButton() {
        // While Catalyst is disabled the flag stays unset, so a later call can still add the
        // button.
        if (!CatalystConfig.INSTANCE.getEnabled()) return;
        if (this.catalystAdded) return;
        // Set before the reflective work, so a failed attempt is not retried until buildPage
        // clears the flag.
        this.catalystAdded = true;

        try {
            Field pageButtonsField = this.getClass().getDeclaredField("pageButtons");
            pageButtonsField.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<Object> pageButtons = (List<Object>) pageButtonsField.get(this);
            if (pageButtons == null) return;

            Field buttonsField = this.getClass().getDeclaredField("buttons");
            buttonsField.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<Object> buttons = (List<Object>) buttonsField.get(this);
            if (buttons == null) return;

            int pageCount = pageButtons.size();
            int btnX = 20;
            // Each tab takes 23 pixels from y 40, plus a 6 pixel gap: 3 tabs give 40 + 69 + 6 =
            // 115.
            int btnY = 40 + 23 * pageCount + 6;
            int btnW = 80;
            int btnH = 22;

            Screen parent = this;
            Class<?> vBtnClass = Class.forName("net.vulkanmod.config.gui.widget.VButtonWidget");

            MutableComponent component =
                    Component.translatable("catalyst.vulkanmod.button");

            // Opens ConfigScreen with this screen passed as its parent.
            Consumer<Object> action = obj -> Minecraft.getInstance().setScreen(new ConfigScreen(parent));

            Constructor<?> ctor = vBtnClass.getConstructor(
                    int.class, int.class, int.class, int.class,
                    Component.class, Consumer.class);
            Object vBtn = ctor.newInstance(btnX, btnY, btnW, btnH, component, action);

            buttons.add(vBtn);

            // Adding the button to children() as well as buttons lets the screen route input to
            // it.
            List childList = this.children();
            childList.add(vBtn);

            Logger.debug("VulkanMod", "Catalyst button added");
        } catch (Throwable t) {
            // Falls back to the cause's message because a wrapping exception may carry none of its
            // own.
            String detail = t.getMessage() != null ? t.getMessage()
                    : (t.getCause() != null ? t.getCause().getMessage() : "No details");
            Logger.debug("VulkanMod", "Button inject failed: %s [%s]",
                    t.getClass().getSimpleName(), detail);
        }
    }
}
