package dev.randomly.anticheat.mixin;

import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.util.MessageSuppressor;
import dev.randomly.anticheat.vanish.VanishService;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides a vanished player's death message. Routes through the same
 * {@link MessageSuppressor} flag {@code PlayerListMixin} already consults,
 * and gates on both the vanish state and the config toggle. The flag is
 * cleared again when the death handling returns.
 */
@Mixin(class_3222.class)
public abstract class ServerPlayerDieMixin {

    /**
     * Sets the shared suppression flag before death handling so the death broadcast inside it is
     * cancelled by PlayerListMixin.
     */
    @Inject(method = "method_6078", at = @At("HEAD"))
    private void randomlyanticheat$suppressDeathBroadcast(class_1282 source, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        if (!(self instanceof class_3222 player)) {
            return;
        }
        if (VanishService.isVanished(player) && ConfigManager.get().vanish.hideDeathMessages) {
            // Only set for a vanished player with hideDeathMessages on; otherwise the death
            // message is broadcast normally.
            MessageSuppressor.suppressJoinLeave(true);
        }
    }

    /**
     * Clears unconditionally on return, so any suppression active when a death finishes is dropped
     * too.
     */
    @Inject(method = "method_6078", at = @At("RETURN"))
    private void randomlyanticheat$clearDeathBroadcast(class_1282 source, CallbackInfo ci) {
        MessageSuppressor.clear();
    }
}
