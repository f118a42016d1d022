package net.renrelio.catalyst.mixin

import net.minecraft.class_310
import net.minecraft.class_437
import org.spongepowered.asm.mixin.Mixin
import org.spongepowered.asm.mixin.gen.Accessor

/**
 * Accessor mixin for class_437 to access its fields.
 */
@Mixin(class_437::class)
interface ScreenAccessor {
    /**
     * Nullable because the field may be unset before the screen is initialised; check before use.
     */
    @get:Accessor("field_22787")
    val client: class_310?
}
