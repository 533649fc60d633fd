package dev.randomly.anticheat.mixin;

import dev.randomly.anticheat.util.MessageSuppressor;

import net.minecraft.class_2561;
import net.minecraft.class_3324;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels system message broadcasts while {@link MessageSuppressor} has
 * join/leave suppression active.
 */
@Mixin(class_3324.class)
public abstract class PlayerListMixin {

    /**
     * Cancels the next system broadcast while the flag is set, not only join and leave lines, and
     * clears the flag, so a flag set for one hidden event cannot hide the broadcasts after it.
     */
    @Inject(method = "method_43514(Lnet/minecraft/class_2561;Z)V", at = @At("HEAD"), cancellable = true)
    private void randomlyanticheat$suppressJoinLeave(class_2561 message, boolean overlay, CallbackInfo ci) {
        if (MessageSuppressor.isJoinLeaveSuppressed()) {
            ci.cancel();
            MessageSuppressor.clear();
        }
    }
}
