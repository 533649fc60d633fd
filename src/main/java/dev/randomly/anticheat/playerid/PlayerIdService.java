/*
 * Gives each genuine human player a permanent numeric ID on their first join and looks those IDs
 * up later. Records and the next-ID counter live in the server's saved data, keyed by UUID.
 * handleJoin is the only method here that writes them. The getId overloads return -1 when the
 * server, UUID or record is missing. ID 1 is bound to the first player's UUID, which
 * PermissionService relies on for its first-player admin rule.
 */
package dev.randomly.anticheat.playerid;

import dev.randomly.anticheat.RandomlyAntiCheat;
import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.fakeplayer.FakePlayerManager;
import dev.randomly.anticheat.storage.RacSavedData;
import dev.randomly.anticheat.util.RacLogger;

import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class PlayerIdService {
    private PlayerIdService() {
    }

    /**
     * Rejects both Fabric's FakePlayer type and players tracked by FakePlayerManager, so neither
     * kind ever receives an ID.
     */
    public static boolean isGenuineHuman(class_3222 player) {
        if (player == null) {
            return false;
        }
        if (player instanceof FakePlayer) {
            return false;
        }
        return !FakePlayerManager.isFake(player);
    }

    public static void handleJoin(MinecraftServer server, class_3222 player) {
        if (!ConfigManager.get().playerId.enabled || !isGenuineHuman(player)) {
            return;
        }
        RacSavedData data = RacSavedData.get(server);
        UUID uuid = player.method_5667();
        PlayerIdRecord existing = data.players.get(uuid);
        // Returning players keep their existing ID and nothing is written.
        if (existing != null) {
            RacLogger.debug("Recognized returning player {} as #{}", player.method_7334().name(), existing.id());
            return;
        }

        // ID 1 is kept for the UUID stored as firstPlayerUuid, also when it joins after others. If
        // another UUID is stored there but has no record yet, the new player gets 2 instead.
        int id = uuid.equals(data.firstPlayerUuid) ? 1 : data.nextPlayerId;
        // Example: with nextPlayerId 1 and firstPlayerUuid X, player Y joins first and gets max(2,
        // 1) = 2, leaving nextPlayerId at 3. When X joins later it gets 1, and nextPlayerId stays
        // 3.
        if (id == 1) {
            if (data.firstPlayerUuid == null || data.firstPlayerUuid.equals(uuid)) {
                data.firstPlayerUuid = uuid;
                RacLogger.info("First genuine player {} is permanent Player ID #1 ({})", player.method_7334().name(), uuid);
            } else {
                id = Math.max(2, data.nextPlayerId);
            }
        }

        long now = System.currentTimeMillis();
        PlayerIdRecord record = new PlayerIdRecord(uuid, id, now, player.method_7334().name());
        data.players.put(uuid, record);
        // Taking the max stops the counter from moving back when ID 1 is handed out after higher
        // IDs.
        data.nextPlayerId = Math.max(data.nextPlayerId, id + 1);
        data.mark();
        RacLogger.info("Assigned permanent Player ID #{} to {} ({})", id, player.method_7334().name(), uuid);
    }

    public static int getId(class_3222 player) {
        if (player == null) {
            return -1;
        }
        return getId(player.method_51469().method_8503(), player.method_5667());
    }

    public static int getId(MinecraftServer server, UUID uuid) {
        if (server == null || uuid == null) {
            return -1;
        }
        PlayerIdRecord record = RacSavedData.get(server).players.get(uuid);
        return record == null ? -1 : record.id();
    }

    /**
     * Uses the mod's current server; if that is null, the result is -1.
     */
    public static int getId(UUID uuid) {
        return getId(RandomlyAntiCheat.server(), uuid);
    }

    public static Optional<PlayerIdRecord> getRecord(MinecraftServer server, UUID uuid) {
        return Optional.ofNullable(RacSavedData.get(server).players.get(uuid));
    }

    /**
     * Zero and negative IDs, including the -1 from getId, print as unassigned.
     */
    public static String formatId(int id) {
        return id > 0 ? "#" + id : "unassigned";
    }
}
