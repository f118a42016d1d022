/*
 * Changes how file-based packs open when fast_pack is enabled. openPrimary and openFull both build
 * a PreloadedPackResources over a ZipFile opened from the supplier's content file. openFull adds
 * one more per overlay directory and combines them in a CompositePackResources. When the flag is
 * off or the zip fails to open, the hooks set no value and the vanilla method runs.
 */
package net.renrelio.catalyst.mixin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import net.minecraft.server.packs.CompositePackResources;
import net.minecraft.server.packs.FilePackResources;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.renrelio.catalyst.feature.FeatureRegistry;
import net.renrelio.catalyst.pack.PreloadedPackResources;
import net.renrelio.catalyst.util.Logger;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FilePackResources.FileResourcesSupplier.class)
public abstract class FilePackSupplierMixin {

    /**
     * This is the pack file held by the vanilla supplier; openZip opens it again on each call.
     */
    @Shadow @Final
    private File content;

    /**
     * With fast_pack enabled, packs are opened as {@link PreloadedPackResources}
     * instead of the vanilla zip handling. If the zip cannot be opened, vanilla
     * takes over.
     */
    @Inject(method = "openPrimary", at = @At("HEAD"), cancellable = true, require = 0)
    private void onOpenPrimary(PackLocationInfo location, CallbackInfoReturnable<PackResources> cir) {
        if (!FeatureRegistry.INSTANCE.isEnabled("fast_pack")) return;
        ZipFile zip = openZip();
        // openZip has already logged the failure, and leaving cir untouched falls through to
        // vanilla.
        if (zip == null) return;
        cir.setReturnValue(new PreloadedPackResources(location, zip, ""));
    }

    @Inject(method = "openFull", at = @At("HEAD"), cancellable = true, require = 0)
    private void onOpenFull(PackLocationInfo location, Pack.Metadata metadata, CallbackInfoReturnable<PackResources> cir) {
        if (!FeatureRegistry.INSTANCE.isEnabled("fast_pack")) return;
        ZipFile zip = openZip();
        if (zip == null) return;

        // The primary pack gets an empty directory name, while each overlay below gets its own
        // directory name from the metadata.
        var primary = new PreloadedPackResources(location, zip, "");
        List<String> overlays = metadata.overlays();
        // With no overlays, the primary pack is returned alone, without a composite wrapper.
        if (overlays.isEmpty()) {
            cir.setReturnValue(primary);
            return;
        }

        List<PackResources> children = new ArrayList<>(overlays.size());
        for (String dir : overlays) {
            children.add(new PreloadedPackResources(location, zip, dir));
        }
        // Overlays share the same zip as the primary pack
        cir.setReturnValue(new CompositePackResources(primary, children));
    }

    /**
     * Returns null instead of throwing on IOException, and both hooks treat that null as the
     * signal to defer to vanilla.
     */
    private ZipFile openZip() {
        try {
            return new ZipFile(content);
        } catch (IOException e) {
            Logger.warn("FastPack", "Failed to open zip %s: %s", content, e.getMessage());
            return null;
        }
    }
}
