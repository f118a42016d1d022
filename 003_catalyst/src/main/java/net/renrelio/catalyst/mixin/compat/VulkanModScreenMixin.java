/*
 * Adds one button to the targeted options screen that opens ConfigScreen and is placed below the
 * page buttons. Both init and buildPage end by calling injectButton, and the catalystAdded flag
 * stops a second add until buildPage clears it. The screen's private pageButtons and buttons lists
 * are reached by reflection, and the button type is built through its constructor. Any failure is
 * only logged at debug level, so the screen still opens without the button.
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

    @Unique private boolean catalystAdded;

    protected VulkanModScreenMixin(Component title) { super(title); }

    @Inject(method = "init()V", at = @At("TAIL"), require = 0, expect = 0)
    private void onInit(CallbackInfo ci) {
        injectButton();
    }

    @Inject(method = "buildPage", at = @At("TAIL"), require = 0, expect = 0, remap = false)
    private void onBuildPage(CallbackInfo ci) {
        // Cleared first so the call below adds the button again, even when init has already set
        // the flag.
        catalystAdded = false;
        injectButton();
    }

    @SuppressWarnings("unchecked")
    @Unique
    private void injectButton() {
        if (!CatalystConfig.INSTANCE.getEnabled()) return;
        if (catalystAdded) return;
        // Set before any reflective work, so a failed attempt is not retried until buildPage
        // clears the flag.
        catalystAdded = true;

        try {
            // 페이지 버튼 수로 버튼 위치를 계산
            Field pageButtonsField = getClass().getDeclaredField("pageButtons");
            pageButtonsField.setAccessible(true);
            List<Object> pageButtons = (List<Object>) pageButtonsField.get(this);
            if (pageButtons == null) return;

            // 버튼을 buttons 리스트에 추가
            Field buttonsField = getClass().getDeclaredField("buttons");
            buttonsField.setAccessible(true);
            List<Object> buttons = (List<Object>) buttonsField.get(this);
            if (buttons == null) return;

            int pageCount = pageButtons.size();
            int btnX = 20;
            // The button sits 23 units lower for each page button below a base of 40, plus a gap
            // of 6. With 3 pages, btnY = 40 + 69 + 6 = 115.
            int btnY = 40 + 23 * pageCount + 6;
            int btnW = 80;
            int btnH = 22;

            // Captured so that ConfigScreen is given this options screen as its parent.
            Screen parent = this;
            
            // VButtonWidget 클래스 조회
            Class<?> vBtnClass = Class.forName("net.vulkanmod.config.gui.widget.VButtonWidget");
            Class<?> componentClass = Class.forName("net.minecraft.class_2561");
            MutableComponent component = Component.translatable("catalyst.vulkanmod.button");
            
            // 클릭 시 Catalyst 설정 화면 열기
            Consumer<Object> action = (obj) -> {
                Minecraft.getInstance().setScreen(new ConfigScreen(parent));
            };

            // 생성자 (int,int,int,int,class_2561,Consumer)
            Constructor<?> ctor = vBtnClass.getConstructor(
                int.class, int.class, int.class, int.class, componentClass, Consumer.class);

            // The four ints go to the constructor in the order x, y, width, height, followed by
            // the label and the click action.
            Object vBtn = ctor.newInstance(btnX, btnY, btnW, btnH, component, action);

            buttons.add(vBtn);
            
            // children()에도 추가
            List childList = children();
            childList.add(vBtn);

            Logger.debug("VulkanMod", "Catalyst button added");
        } catch (Throwable t) {
            // An InvocationTargetException from newInstance has no message of its own, so the
            // cause's message is used instead.
            String detail = t.getMessage() != null ? t.getMessage() :
                (t.getCause() != null ? t.getCause().getMessage() : "No details");
            Logger.debug("VulkanMod", "Button inject failed: %s [%s]", t.getClass().getSimpleName(), detail);
        }
    }
}
