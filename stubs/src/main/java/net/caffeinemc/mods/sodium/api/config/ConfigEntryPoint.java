// Stand-in for Sodium's config API entrypoint (`sodium:config_api_user`).
package net.caffeinemc.mods.sodium.api.config;

import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;

public interface ConfigEntryPoint {
    default void registerConfigLate(ConfigBuilder builder) {}
}
