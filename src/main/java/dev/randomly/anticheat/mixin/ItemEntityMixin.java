package dev.randomly.anticheat.mixin;

import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.vanish.VanishService;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prevents vanished players from picking up item entities, so their presence
 * is not revealed by items disappearing from the world. Gated on the config
 * flag so servers that allow pickup keep the old behaviour.
 */
@Mixin(class_1542.class)
public abstract class ItemEntityMixin {

    /**
     * Injected on the item entity's own playerTouch, which overrides the shared entity one without
     * calling it.
     */
    @Inject(method = "method_5694", at = @At("HEAD"), cancellable = true)
    private void randomlyanticheat$noPickup(class_1657 player, CallbackInfo ci) {
        if (!((Object) this instanceof class_1542)) {
            return;
        }
        // Vanish state is tracked per server player; any other player type picks up normally.
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }
        // allowPickup=false: disable pickup while vanished.
        if (VanishService.isVanished(serverPlayer)
            && !ConfigManager.get().vanish.allowPickup) {
            // Cancelling at HEAD skips the whole pickup, leaving the item entity in the world.
            ci.cancel();
        }
    }
}
