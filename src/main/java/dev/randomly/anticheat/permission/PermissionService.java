/*
 * Decides who may use the anti-cheat's staff features and manages the set of granted anti-cheat
 * admins. Console and the configured owner rank highest, and when firstPlayerIsAdmin is set the
 * holder of Player ID #1 counts like the owner. Granted admins come from the server's saved data,
 * which grant and revoke change and mark for saving. The owner's UUID can be learned on join from
 * the configured username and is then written back to the config. Fake players are refused by the
 * admin and staff-command checks.
 */
package dev.randomly.anticheat.permission;

import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.config.ModConfig;
import dev.randomly.anticheat.fakeplayer.FakePlayerManager;
import dev.randomly.anticheat.playerid.PlayerIdService;
import dev.randomly.anticheat.storage.RacSavedData;
import dev.randomly.anticheat.util.RacLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class PermissionService {
    private PermissionService() {
    }

    /**
     * Only a source with no entity and the owners' level is the console, so command blocks
     * (gamemaster level) and commands run as a non-player entity do not count as console.
     */
    public static boolean isConsole(class_2168 source) {
        return source.method_9228() == null && class_2170.method_71774(class_2170.field_31841).method_75032(source);
    }

    /**
     * A console source passes without the level check; any other source, command blocks included,
     * passes only if it holds the level tested below.
     */
    public static boolean isOperator(class_2168 source) {
        if (isConsole(source)) {
            return true;
        }
        return class_2170.method_71774(class_2170.field_31839).method_75032(source);
    }

    /**
     * Tests the same level through the player's own command source; this overload has no console
     * shortcut and does not filter fake players.
     */
    public static boolean isOperator(class_3222 player) {
        return class_2170.method_71774(class_2170.field_31839).method_75032(player.method_64396());
    }

    /**
     * Sources that are not console and have no player behind them, such as command blocks, are
     * refused even when they would pass isOperator.
     */
    public static boolean canUseStaffCommands(class_2168 source) {
        if (isConsole(source)) {
            return true;
        }
        class_3222 player = source.method_44023();
        if (player == null || FakePlayerManager.isFake(player)) {
            return false;
        }
        return isOperator(source) || isAntiCheatAdmin(player);
    }

    /**
     * Only console, the configured owner and, with firstPlayerIsAdmin on, the holder of Player ID
     * #1 pass. Players added through grant do not, so admins cannot grant or revoke each other.
     */
    public static boolean canManageAntiCheatAdmins(class_2168 source) {
        if (isConsole(source)) {
            return true;
        }
        class_3222 player = source.method_44023();
        if (player == null || FakePlayerManager.isFake(player)) {
            return false;
        }
        UUID uuid = player.method_5667();
        UUID owner = ConfigManager.get().permissions.parsedOwnerUuid();
        if (owner != null && owner.equals(uuid)) {
            return true;
        }
        // A player without an ID record gets -1 from getId, so this check fails for them.
        return ConfigManager.get().permissions.firstPlayerIsAdmin && PlayerIdService.getId(player) == 1;
    }

    public static boolean isAntiCheatAdmin(class_3222 player) {
        if (player == null || FakePlayerManager.isFake(player)) {
            return false;
        }
        UUID uuid = player.method_5667();
        UUID owner = ConfigManager.get().permissions.parsedOwnerUuid();
        if (owner != null && owner.equals(uuid)) {
            return true;
        }
        if (ConfigManager.get().permissions.firstPlayerIsAdmin && PlayerIdService.getId(player) == 1) {
            return true;
        }
        // The granted set is per-server saved data reached through the player's world; with no
        // server the player is not an admin.
        MinecraftServer server = player.method_51469().method_8503();
        if (server == null) {
            return false;
        }
        return RacSavedData.get(server).antiCheatAdmins.contains(uuid);
    }

    public static boolean isStaffViewer(class_3222 viewer) {
        if (viewer == null) {
            return false;
        }
        return isOperator(viewer) || isAntiCheatAdmin(viewer);
    }

    /**
     * Returns false and writes nothing when the UUID is already granted; mark runs only on a real
     * change.
     */
    public static boolean grant(MinecraftServer server, UUID uuid) {
        RacSavedData data = RacSavedData.get(server);
        boolean added = data.antiCheatAdmins.add(uuid);
        if (added) {
            data.mark();
            RacLogger.info("Granted Anti-Cheat Administrator to {}", uuid);
        }
        return added;
    }

    /**
     * Mirror of grant: false, with no write, when the UUID was not in the set.
     */
    public static boolean revoke(MinecraftServer server, UUID uuid) {
        RacSavedData data = RacSavedData.get(server);
        boolean removed = data.antiCheatAdmins.remove(uuid);
        if (removed) {
            data.mark();
            RacLogger.info("Revoked Anti-Cheat Administrator from {}", uuid);
        }
        return removed;
    }

    /**
     * Returns a copy, so callers can change the list without touching the saved set; order is the
     * set's iteration order.
     */
    public static List<UUID> listAdmins(MinecraftServer server) {
        return new ArrayList<UUID>(RacSavedData.get(server).antiCheatAdmins);
    }

    public static void onServerStarted(MinecraftServer server) {
        UUID owner = ConfigManager.get().permissions.parsedOwnerUuid();
        if (owner != null) {
            RacLogger.info("Configured owner UUID is {}", owner);
        } else {
            RacLogger.warn("Owner UUID is empty. Console can run /op_anticheat until owner {} joins.", ConfigManager.get().permissions.ownerUsername);
        }
    }

    public static void handleJoin(MinecraftServer server, class_3222 player) {
        if (FakePlayerManager.isFake(player)) {
            return;
        }
        ModConfig.Permissions permissions = ConfigManager.get().permissions;
        // The username is only a hint used while no UUID is configured, and it is matched ignoring
        // case. Once a UUID is stored, every owner check in this class compares UUIDs only.
        if (permissions.parsedOwnerUuid() == null && permissions.ownerUsername != null
                && player.method_7334().name().equalsIgnoreCase(permissions.ownerUsername)) {
            permissions.ownerUuid = player.method_5667().toString();
            ConfigManager.save();
            RacLogger.info("Resolved owner {} to UUID {} and saved config. This UUID remains authoritative if the name changes.", permissions.ownerUsername, permissions.ownerUuid);
        }
    }

    /**
     * Order matters: the owner is tested before isAntiCheatAdmin, which is also true for the
     * owner. Admin is tested before operator, so an admin who is also op reports as
     * anti-cheat-admin.
     */
    public static String roleName(class_3222 player) {
        if (FakePlayerManager.isFake(player)) {
            return "fake-player";
        }
        UUID owner = ConfigManager.get().permissions.parsedOwnerUuid();
        if (owner != null && owner.equals(player.method_5667())) {
            return "owner";
        }
        if (isAntiCheatAdmin(player)) {
            return "anti-cheat-admin";
        }
        if (isOperator(player)) {
            return "operator";
        }
        return "player";
    }

    /**
     * Any source without a player is labelled console here, including the command-block and entity
     * sources that isConsole rejects.
     */
    public static String describeSource(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return "console";
        }
        return player.method_7334().name() + " (" + player.method_5667() + ")";
    }

    /**
     * Needs both the config flag and the rights of canManageAntiCheatAdmins; granted admins and
     * plain operators do not qualify.
     */
    public static boolean debugEnabled(class_2168 source) {
        return ConfigManager.get().debug.enabled && (isConsole(source) || canManageAntiCheatAdmins(source));
    }

    /**
     * Locale.ROOT keeps the output the same whatever the server locale; a missing owner or first
     * player shows as a placeholder.
     */
    public static String statusLine(MinecraftServer server) {
        ModConfig.Permissions permissions = ConfigManager.get().permissions;
        UUID owner = permissions.parsedOwnerUuid();
        RacSavedData data = RacSavedData.get(server);
        return String.format(Locale.ROOT, "Owner UUID: %s | Owner username hint: %s | First player UUID: %s | Granted admins: %d", owner == null ? "(not set)" : owner.toString(), permissions.ownerUsername, data.firstPlayerUuid == null ? "(none yet)" : data.firstPlayerUuid.toString(), data.antiCheatAdmins.size());
    }
}
