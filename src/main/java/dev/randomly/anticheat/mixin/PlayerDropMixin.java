package dev.randomly.anticheat.mixin;

import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.vanish.VanishService;

import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prevents vanished players from dropping items into the world, since a
 * visible item entity would reveal their presence. Gated on the config flag
 * so servers that allow dropping keep the old behaviour.
 */
@Mixin(class_1309.class)
public abstract class PlayerDropMixin {

    /**
     * Injected on the living-entity class, so it also runs for non-players and must narrow to
     * server players before acting.
     */
    @Inject(
        method = "method_7329(Lnet/minecraft/class_1799;ZZ)Lnet/minecraft/class_1542;",
        at = @At("HEAD"),
        cancellable = true
    )
    private void randomlyanticheat$noDrop(class_1799 stack, boolean throwRandomly,
                                         boolean retainOwnership,
                                         CallbackInfoReturnable<class_1542> cir) {
        // The cast through Object is needed because the mixin class is not itself a subtype of the
        // target.
        class_1309 self = (class_1309) (Object) this;
        if (!(self instanceof class_3222 player)) {
            return;
        }
        if (VanishService.isVanished(player) && !ConfigManager.get().vanish.allowDropping) {
            // A null result means no item entity is created; callers of this drop method must
            // accept null.
            cir.setReturnValue(null);
        }
    }
}
