// Stand-in for Sodium's config builder.
package net.caffeinemc.mods.sodium.api.config.structure;

public interface ConfigBuilder {
    ModOptionsBuilder registerOwnModOptions();

    ExternalPageBuilder createExternalPage();
}
