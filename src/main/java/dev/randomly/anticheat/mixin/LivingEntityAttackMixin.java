package dev.randomly.anticheat.mixin;

import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.vanish.VanishService;

import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stops living entities from treating a vanished player as a valid target by
 * intercepting the entity-vs-entity target check. Gated on the config flag so
 * servers where mobs still attack vanished players keep the old behaviour.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityAttackMixin {

    /**
     * Answering false at HEAD skips the normal target check entirely for a vanished player.
     */
    @Inject(method = "method_18395(Lnet/minecraft/class_1309;)Z", at = @At("HEAD"), cancellable = true)
    private void randomlyanticheat$ignoreVanished(class_1309 target, CallbackInfoReturnable<Boolean> cir) {
        // Only server players can be vanished; every other target falls through to the usual
        // check.
        if (!(target instanceof class_3222 player)) {
            return;
        }
        // With allowMobTargeting on, the normal check still runs even for vanished players.
        if (VanishService.isVanished(player) && !ConfigManager.get().vanish.allowMobTargeting) {
            cir.setReturnValue(false);
        }
    }
}
