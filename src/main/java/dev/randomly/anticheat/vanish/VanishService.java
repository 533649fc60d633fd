/*
 * Tracks vanished players in a static in-memory UUID set and sends packets that hide them from
 * non-staff viewers or show them again. vanish and unvanish change that membership and, only on a
 * real change, update viewers, optionally broadcast a left or joined message, write
 * RacSavedData.vanished when persistence is on, and log. handleJoin restores a saved vanish and
 * hides already-vanished players from the newcomer, and handleDisconnect sets MessageSuppressor's
 * flag. SHOWN_AGAIN records which viewers were sent a player again, so that takeShownAgain
 * consumes each pair once.
 */
package dev.randomly.anticheat.vanish;

import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.config.ModConfig;
import dev.randomly.anticheat.permission.PermissionService;
import dev.randomly.anticheat.storage.RacSavedData;
import dev.randomly.anticheat.util.MessageSuppressor;
import dev.randomly.anticheat.util.Players;
import dev.randomly.anticheat.util.RacLogger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1269;
import net.minecraft.class_2561;
import net.minecraft.class_2703;
import net.minecraft.class_2716;
import net.minecraft.class_3222;
import net.minecraft.class_7828;
import net.minecraft.server.MinecraftServer;

public final class VanishService {
    /**
     * With persistence off, entries are dropped at disconnect. With it on, they stay in this set,
     * and the saved set restores them after a restart.
     */
    private static final Set<UUID> VANISHED = new HashSet<>();
    /**
     * Pairs of (player, viewer) shown again by unvanish: the entity removal sent on vanish left the
     * viewer's tracker pairing in place, so the tracker pairs that viewer afresh.
     */
    private static final Set<List<UUID>> SHOWN_AGAIN = new HashSet<>();

    private VanishService() {
    }

    public static boolean isVanished(class_3222 player) {
        return player != null && VANISHED.contains(player.method_5667());
    }

    public static boolean isVanished(UUID uuid) {
        return uuid != null && VANISHED.contains(uuid);
    }

    /**
     * Hides only from another player who is not a staff viewer, so a vanished player still sees
     * themselves and staff see everyone.
     */
    public static boolean shouldHideFrom(class_3222 vanished, class_3222 viewer) {
        return vanished != null && viewer != null && !vanished.method_5667().equals(viewer.method_5667())
                && isVanished(vanished) && !PermissionService.isStaffViewer(viewer);
    }

    /**
     * Order matters: the pair is (shown, viewer). Returns true only for the first call after
     * showToOthers recorded that pair.
     */
    public static boolean takeShownAgain(class_3222 shown, class_3222 viewer) {
        return SHOWN_AGAIN.remove(List.of(shown.method_5667(), viewer.method_5667()));
    }

    /**
     * Returns field_5814 only when the player is vanished and allowed is false; in every other
     * case it returns field_5811, so players who are not vanished are unaffected.
     */
    public static class_1269 cancelInteraction(class_3222 player, boolean allowed) {
        return isVanished(player) && !allowed ? class_1269.field_5814 : class_1269.field_5811;
    }

    public static boolean vanish(class_3222 player) {
        // Only entering vanish checks enabled; unvanish does not, so players already vanished can
        // still leave it after the feature is turned off.
        if (!ConfigManager.get().vanish.enabled) {
            return false;
        }
        // add returns false for a player already vanished, so a repeat call sends nothing,
        // broadcasts nothing and returns false.
        if (VANISHED.add(player.method_5667())) {
            hideFromOthers(player);
            if (ConfigManager.get().vanish.fakeLeaveMessage) {
                broadcastOnce(player, class_2561.method_43469("multiplayer.player.left", player.method_5476()));
            }
            persistIfNeeded(player, true);
            RacLogger.info("{} entered vanish.", Players.nameOf(player));
            return true;
        }
        return false;
    }

    public static boolean unvanish(class_3222 player) {
        if (VANISHED.remove(player.method_5667())) {
            showToOthers(player);
            // The same fakeLeaveMessage flag controls this joined message, so the two messages
            // stay paired.
            if (ConfigManager.get().vanish.fakeLeaveMessage) {
                broadcastOnce(player, class_2561.method_43469("multiplayer.player.joined", player.method_5476()));
            }
            persistIfNeeded(player, false);
            RacLogger.info("{} exited vanish.", Players.nameOf(player));
            return true;
        }
        return false;
    }

    public static void handleJoin(MinecraftServer server, class_3222 player) {
        ModConfig.Vanish cfg = ConfigManager.get().vanish;
        // Persistence is checked first, so the saved data is only read when persist is on.
        if (cfg.persist && RacSavedData.get(server).vanished.contains(player.method_5667())) {
            VANISHED.add(player.method_5667());
            hideFromOthers(player);
            RacLogger.info("Restored vanish for {} after reconnect.", Players.nameOf(player));
        }
        // The joining player is the viewer here; shouldHideFrom skips the player themselves and
        // staff viewers.
        for (class_3222 online : server.method_3760().method_14571()) {
            if (shouldHideFrom(online, player)) {
                hideFromViewer(online, player);
            }
        }
    }

    public static void handleDisconnect(MinecraftServer server, class_3222 player) {
        if (isVanished(player)) {
            // Silences the real leave message for a vanished player; cancelling that message
            // clears the flag again.
            MessageSuppressor.suppressJoinLeave(true);
            // With persistence on, the UUID stays in VANISHED, so the set is already correct at
            // the next join and handleJoin's add changes nothing.
            if (!ConfigManager.get().vanish.persist) {
                VANISHED.remove(player.method_5667());
            }
        }
    }

    private static void persistIfNeeded(class_3222 player, boolean add) {
        if (!ConfigManager.get().vanish.persist) {
            return;
        }
        var server = player.method_51469().method_8503();
        // Without a server, the saved set is not updated.
        if (server == null) {
            return;
        }
        RacSavedData data = RacSavedData.get(server);
        if (add) {
            data.vanished.add(player.method_5667());
        } else {
            data.vanished.remove(player.method_5667());
        }
        data.mark();
    }

    private static void hideFromOthers(class_3222 vanished) {
        var server = vanished.method_51469().method_8503();
        if (server == null) {
            return;
        }
        for (class_3222 online : server.method_3760().method_14571()) {
            if (shouldHideFrom(vanished, online)) {
                hideFromViewer(vanished, online);
            }
        }
    }

    private static void showToOthers(class_3222 vanished) {
        var server = vanished.method_51469().method_8503();
        if (server == null) {
            return;
        }
        for (class_3222 online : server.method_3760().method_14571()) {
            // Skips the player themselves and current staff viewers, matching who hideFromOthers
            // leaves out; each other viewer is sent the player and recorded in SHOWN_AGAIN.
            if (online.method_5667().equals(vanished.method_5667()) || PermissionService.isStaffViewer(online)) {
                continue;
            }
            online.field_13987.method_14364(class_2703.method_43886(List.of(vanished)));
            SHOWN_AGAIN.add(List.of(vanished.method_5667(), online.method_5667()));
        }
    }

    private static void hideFromViewer(class_3222 vanished, class_3222 viewer) {
        // The class_7828 packet is sent only when hideFromTab is on; the class_2716 packet with
        // the entity id from method_5628 is always sent.
        if (ConfigManager.get().vanish.hideFromTab) {
            viewer.field_13987.method_14364(new class_7828(List.of(vanished.method_5667())));
        }
        viewer.field_13987.method_14364(new class_2716(new int[]{vanished.method_5628()}));
    }

    private static void broadcastOnce(class_3222 player, class_2561 message) {
        MinecraftServer server = player.method_51469().method_8503();
        if (server == null) return;
        // Sent to every online player, including staff and the player themselves.
        server.method_3760().method_43514(message, false);
    }
}
