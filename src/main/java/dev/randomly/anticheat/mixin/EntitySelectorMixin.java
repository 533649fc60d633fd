/*
 * Filters the lists returned by two selector-resolution methods, removing players that
 * VanishService says the command source's player must not see. The second list may hold any kind
 * of entity, so only its player entries are tested. Both hooks do nothing when the
 * hideFromSelectors config flag is off.
 */
package dev.randomly.anticheat.mixin;

import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.vanish.VanishService;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2300;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Targeting commands ({@code kill @a}, {@code effect give @a}, etc.) must
 * never touch a vanished player the command source cannot see. Vanished
 * players are removed from the resolved selector results.
 */
@Mixin(class_2300.class)
public abstract class EntitySelectorMixin {

    @Inject(method = "method_9813", at = @At("RETURN"))
    private void randomlyanticheat$hideVanishedPlayers(class_2168 source,
                                                       CallbackInfoReturnable<List<class_3222>> cir) {
        // The flag is read on each call, so a changed config applies to the next selector
        // resolution.
        if (!ConfigManager.get().vanish.hideFromSelectors) {
            return;
        }
        List<class_3222> players = cir.getReturnValue();
        // Null or empty results return before the viewer lookup, since there is nothing to filter.
        if (players == null || players.isEmpty()) {
            return;
        }
        class_3222 viewer = source.method_44023();
        // The returned list is edited in place rather than replaced through the callback, so the
        // caller sees the filtered list.
        players.removeIf(target -> VanishService.shouldHideFrom(target, viewer));
    }

    @Inject(method = "method_9816", at = @At("RETURN"))
    private void randomlyanticheat$hideVanishedEntities(class_2168 source,
                                                        CallbackInfoReturnable<List<? extends class_1297>> cir) {
        if (!ConfigManager.get().vanish.hideFromSelectors) {
            return;
        }
        List<? extends class_1297> entities = cir.getReturnValue();
        if (entities == null || entities.isEmpty()) {
            return;
        }
        class_3222 viewer = source.method_44023();
        // Non-player entities always stay; a result of a zombie plus a hidden vanished player
        // shrinks to just the zombie.
        entities.removeIf(entity -> entity instanceof class_3222 player
            && VanishService.shouldHideFrom(player, viewer));
    }
}
