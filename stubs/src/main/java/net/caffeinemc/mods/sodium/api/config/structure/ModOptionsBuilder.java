// Stand-in for Sodium's per-mod options builder.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.minecraft.resources.Identifier;

public interface ModOptionsBuilder {
    ModOptionsBuilder setIcon(Identifier icon);

    ModOptionsBuilder addPage(ExternalPageBuilder page);
}
