/*
 * Keeps per-player flight grants in saved data keyed by UUID and applies them to players. setFly
 * checks the feature flag, records the choice, marks the data and applies it at once;
 * setFlyOffline only records. handleJoin reapplies a stored grant when persistence is on, and tick
 * reapplies every true entry to online players on each call, so a grant keeps getting restored.
 * apply decides what to change based on the player's game mode.
 */
package dev.randomly.anticheat.fly;

import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.storage.RacSavedData;
import dev.randomly.anticheat.util.RacLogger;

import java.util.UUID;

import net.minecraft.class_1934;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class FlyService {
    private FlyService() {}

    /**
     * Returns false and changes nothing when the feature is off or no server is found; disabling
     * stores false rather than removing the entry.
     */
    public static boolean setFly(class_3222 player, boolean enabled) {
        if (!ConfigManager.get().fly.enabled) return false;
        var server = player.method_51469().method_8503();
        if (server == null) return false;
        var data = RacSavedData.get(server);
        data.fly.put(player.method_5667(), enabled);
        data.mark();
        apply(player, enabled);
        RacLogger.info("Fly {} for {} ({})", enabled ? "enabled" : "disabled", player.method_7334().name(), player.method_5667());
        return true;
    }

    /**
     * Unlike setFly, this ignores the fly.enabled setting and always returns true; the grant takes
     * effect on the player's next join or tick.
     */
    public static boolean setFlyOffline(MinecraftServer server, UUID uuid, boolean enabled) {
        var data = RacSavedData.get(server);
        data.fly.put(uuid, enabled);
        data.mark();
        RacLogger.info("Fly {} stored for offline UUID {}", enabled ? "enabled" : "disabled", uuid);
        return true;
    }

    public static boolean hasFly(MinecraftServer server, UUID uuid) {
        // A missing entry and a stored false both read as false.
        return Boolean.TRUE.equals(RacSavedData.get(server).fly.get(uuid));
    }

    public static void handleJoin(class_3222 player) {
        var server = player.method_51469().method_8503();
        if (server == null || !ConfigManager.get().fly.persist) return;
        if (hasFly(server, player.method_5667())) apply(player, true);
    }

    /**
     * Only true entries are reapplied, so revoking is done once by setFly while any grant is
     * forced back on every call.
     */
    public static void tick(MinecraftServer server) {
        if (!ConfigManager.get().fly.enabled) return;
        var data = RacSavedData.get(server);
        for (var player : server.method_3760().method_14571()) {
            if (Boolean.TRUE.equals(data.fly.get(player.method_5667()))) {
                apply(player, true);
            }
        }
    }

    /**
     * In the two modes checked below, disabling leaves the ability as it was; in other modes
     * disabling also clears field_7479. method_7355 runs on both paths after the change.
     */
    private static void apply(class_3222 player, boolean enabled) {
        var mode = player.field_13974.method_14257();
        var abilities = player.method_31549();
        // Creative and spectator already allow flight; only ever grant it there, never take it away.
        if (mode == class_1934.field_9220 || mode == class_1934.field_9219) {
            if (enabled) abilities.field_7478 = true;
            player.method_7355();
            return;
        }
        abilities.field_7478 = enabled;
        if (!enabled) abilities.field_7479 = false;
        player.method_7355();
    }
}
