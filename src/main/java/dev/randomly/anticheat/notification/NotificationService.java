/*
 * Keeps the set of staff subscribed to alerts in the server's saved data and sends a
 * suspicious-mining alert to each online subscriber. toggle flips a UUID's membership, and
 * isSubscribed reads that set. alert applies a per-target cooldown held in an in-memory map, then
 * builds the message once and sends the same component to every subscriber found online.
 */
package dev.randomly.anticheat.notification;

import dev.randomly.anticheat.anticheat.history.SuspicionRecord;
import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.playerid.PlayerIdService;
import dev.randomly.anticheat.storage.RacSavedData;
import dev.randomly.anticheat.util.RacLogger;
import dev.randomly.anticheat.util.Texts;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;

public final class NotificationService {
    /**
     * Last alert time in epoch milliseconds per target UUID; held only in memory, so it starts
     * empty on each server start, and entries are only overwritten, never removed.
     */
    private static final Map<UUID, Long> LAST_ALERT = new HashMap<>();

    private NotificationService() {
    }

    /**
     * Returns the new state: true when the UUID was added, false when it was removed; data.mark()
     * follows both branches so either change is recorded.
     */
    public static boolean toggle(MinecraftServer server, UUID uuid) {
        RacSavedData data = RacSavedData.get(server);
        boolean subscribed;
        if (data.notify.contains(uuid)) {
            data.notify.remove(uuid);
            subscribed = false;
        } else {
            data.notify.add(uuid);
            subscribed = true;
        }
        data.mark();
        RacLogger.info("Anti-cheat notify {} for {}", subscribed ? "enabled" : "disabled", uuid);
        return subscribed;
    }

    public static boolean isSubscribed(MinecraftServer server, UUID uuid) {
        return RacSavedData.get(server).notify.contains(uuid);
    }

    public static void alert(MinecraftServer server, class_3222 target, SuspicionRecord record) {
        if (!ConfigManager.get().notifications.enabled) {
            return;
        }
        long now = System.currentTimeMillis();
        // With notificationCooldownSeconds at 30 the cooldown is 30000 ms; an alert 10000 ms after
        // the last one for that target is dropped, while one 30000 ms or more later goes out. A
        // cooldown of 0 lets every alert through.
        long cooldown = ConfigManager.get().antiCheat.notificationCooldownSeconds * 1000L;
        Long last = LAST_ALERT.get(target.method_5667());
        if (last != null && now - last < cooldown) {
            return;
        }
        // The timestamp is stored before sending, so the cooldown starts even when no subscriber
        // is online to receive the alert.
        LAST_ALERT.put(target.method_5667(), now);
        class_5250 message = buildMessage(target, record);
        for (UUID uuid : RacSavedData.get(server).notify) {
            // Subscribers not currently online come back as null and are skipped, but they stay in
            // the saved set.
            class_3222 staff = server.method_3760().method_14602(uuid);
            if (staff != null) {
                staff.method_64398(message);
            }
        }
        RacLogger.info("Anti-cheat alert generated for {} score={} level={}", target.method_7334().name(), record.score(), record.level());
    }

    /**
     * Assembles a header bar, labelled detail lines, one bullet per reason, three clickable
     * commands and a closing caveat into one component.
     */
    private static class_5250 buildMessage(class_3222 target, SuspicionRecord record) {
        String id = PlayerIdService.formatId(record.playerId());
        // The window line uses integer division, so windowSeconds of 90 shows as 1 minutes and
        // anything under 60 shows as 0 minutes.
        class_5250 message = class_2561.method_43473()
                .method_10852(class_2561.method_43470("--------------------------------\n").method_27692(class_124.field_1063))
                .method_10852(class_2561.method_43470("SUSPICIOUS MINING ACTIVITY\n").method_27692(class_124.field_1065))
                .method_10852(class_2561.method_43470("--------------------------------\n").method_27692(class_124.field_1063))
                .method_10852(line("Player", target.method_7334().name()))
                .method_10852(line("Player ID", id))
                .method_10852(line("Ore", record.ore()))
                .method_10852(line("Amount", String.valueOf(record.quantity())))
                .method_10852(line("Window", (record.windowSeconds() / 60) + " minutes"))
                .method_10852(line("Suspicion", record.level() + " (" + record.score() + ")"))
                .method_10852(line("Confidence", record.confidence()))
                .method_10852(class_2561.method_43470("Reason:\n").method_27692(class_124.field_1080));
        // An empty reasons list leaves the Reason: heading with no bullets under it.
        for (String reason : record.reasons()) {
            message.method_10852(class_2561.method_43470(" - " + reason + "\n").method_27692(class_124.field_1054));
        }
        message.method_10852(class_2561.method_43470("\n"));
        // The spy and details buttons put the target's profile name into the command text, so they
        // act on that player by name.
        message.method_10852(Texts.runCommand("[ENTER SPY MODE]", "/anticheat_spy " + target.method_7334().name(), "Teleport to this player in spy mode"));
        message.method_10852(class_2561.method_43470("  "));
        message.method_10852(Texts.runCommand("[VIEW DETAILS]", "/anticheat playerinfo " + target.method_7334().name(), "Show player investigation details"));
        message.method_10852(class_2561.method_43470("  "));
        // The ignore button runs the same fixed command whatever the target; per its tooltip,
        // alerts still follow the cooldown.
        message.method_10852(Texts.runCommand("[IGNORE]", "/anticheat_notify ignore", "This does not punish the player; alerts continue according to cooldown."));
        message.method_10852(class_2561.method_43470("\n").method_27692(class_124.field_1063));
        message.method_10852(class_2561.method_43470("This is evidence of unusual mining, not proof of cheating.").method_27692(class_124.field_1063));
        return message;
    }

    /**
     * The key and the value get different colours, and the value ends with a newline, so
     * successive calls stack as separate lines.
     */
    private static class_5250 line(String key, String value) {
        return class_2561.method_43470(key + ": ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(value + "\n").method_27692(class_124.field_1068));
    }
}
