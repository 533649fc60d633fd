package dev.randomly.anticheat.mixin;

import dev.randomly.anticheat.vanish.VanishService;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gates the entity tracker's per-viewer tracking update: when the tracked
 * entity is a vanished player that should be hidden from the viewer, the
 * viewer stops tracking it instead of being paired with it.
 */
@Mixin(targets = "net/minecraft/class_3898$class_3208")
public abstract class TrackedEntityMixin {

    @Shadow
    @Final
    class_1297 field_18247;

    @Shadow
    public abstract void method_18733(class_3222 viewer);

    /**
     * Runs before the tracker pairs the viewer with the entity, so a hidden player is never sent
     * to that viewer.
     */
    @Inject(method = "method_18736", at = @At("HEAD"), cancellable = true)
    private void randomlyanticheat$hideVanished(class_3222 viewer, CallbackInfo ci) {
        if (!(field_18247 instanceof class_3222 vanished)) {
            return;
        }
        if (VanishService.shouldHideFrom(vanished, viewer)) {
            // Stopping tracking first removes a player already shown to this viewer, e.g. one who
            // vanished after being paired.
            method_18733(viewer);
            ci.cancel();
        } else if (VanishService.takeShownAgain(vanished, viewer)) {
            // Unpairs a viewer still paired from before the vanish, so this update sends the
            // player to them again.
            method_18733(viewer);
        }
    }
}
