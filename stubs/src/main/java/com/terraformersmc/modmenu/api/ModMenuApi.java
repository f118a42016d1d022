// Stand-in for Mod Menu's entrypoint interface (`modmenu`).
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
