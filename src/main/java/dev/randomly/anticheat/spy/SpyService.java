/*
 * Lets a moderator watch another player. Entering records the moderator's game mode, position,
 * rotation and flight flags, moves them to the target and may switch their game mode; exiting puts
 * all of that back. Sessions and boss bars are held in two static maps keyed by the moderator's
 * UUID and shared by every method, so a moderator has at most one session. Server ticks drive the
 * rest: tickFollow keeps follow sessions on the target, and tickDisplay refreshes the status text.
 * handleDisconnect ends sessions whose moderator leaves, or whose target leaves when the session
 * is not following.
 */
package dev.randomly.anticheat.spy;

import dev.randomly.anticheat.anticheat.tracking.MiningTracker;
import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.config.ModConfig;
import dev.randomly.anticheat.playerid.PlayerIdService;
import dev.randomly.anticheat.util.RacLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class SpyService {
    private static final Map<UUID, SpySession> SESSIONS = new HashMap<UUID, SpySession>();
    private static final Map<UUID, class_3213> BARS = new HashMap<UUID, class_3213>();

    private SpyService() {
    }

    public static boolean isSpying(class_3222 player) {
        return SESSIONS.containsKey(player.method_5667());
    }

    public static boolean enter(class_3222 moderator, class_3222 target, boolean follow) {
        if (!ConfigManager.get().spy.enabled) {
            return false;
        }
        // Ending an old session first restores the moderator, so the snapshot below holds their
        // real pre-spy state rather than the previous spy position and mode.
        if (isSpying(moderator)) {
            exit(moderator);
        }
        SpySession session = new SpySession(target.method_5667(), moderator.field_13974.method_14257(), moderator.method_51469().method_27983(), moderator.method_23317(), moderator.method_23318(), moderator.method_23321(), moderator.method_36454(), moderator.method_36455(), moderator.method_31549().field_7479, moderator.method_31549().field_7478, follow);
        // The session is stored before the teleport and mode switch, so exit restores the state
        // captured above.
        SESSIONS.put(moderator.method_5667(), session);
        teleportTo(moderator, target);
        applyObserveMode(moderator);
        RacLogger.info("Spy mode started: {} observing {}", moderator.method_7334().name(), target.method_7334().name());
        return true;
    }

    public static boolean exit(class_3222 moderator) {
        // Any boss bar is removed even when no session exists; the method then reports false.
        SpySession session = SESSIONS.remove(moderator.method_5667());
        class_3213 bar = BARS.remove(moderator.method_5667());
        if (bar != null) {
            bar.method_14094();
            bar.method_14091(false);
        }
        if (session == null) {
            return false;
        }
        MinecraftServer server = moderator.method_51469().method_8503();
        // Position is restored only if the server and the saved dimension can still be found; game
        // mode and flight flags are restored either way.
        if (server != null) {
            class_3218 level = server.method_3847(session.dimension);
            if (level != null) {
                moderator.method_48105(level, session.x, session.y, session.z, Set.of(), session.yaw, session.pitch, true);
            }
        }
        moderator.method_7336(session.gameMode);
        moderator.method_31549().field_7479 = session.flying;
        moderator.method_31549().field_7478 = session.mayfly;
        moderator.method_7355();
        RacLogger.info("Spy mode ended for {}", moderator.method_7334().name());
        return true;
    }

    public static void handleDisconnect(class_3222 player) {
        if (SESSIONS.containsKey(player.method_5667())) {
            exit(player);
        }
        // Non-follow sessions watching the player who left are ended through exit, so those
        // moderators get their position, mode and flight back and lose the boss bar. Follow
        // sessions stay and resume when the target returns.
        for (Map.Entry<UUID, SpySession> entry : java.util.List.copyOf(SESSIONS.entrySet())) {
            // The loop walks a copy of the entries because exit removes from SESSIONS, and
            // removing from the live map would break iteration.
            if (entry.getValue().target.equals(player.method_5667()) && !entry.getValue().follow) {
                exit(player.method_51469().method_8503().method_3760().method_14602(entry.getKey()));
            }
        }
    }

    /**
     * Only online moderators are visited. A follow session whose target is offline is skipped, not
     * ended, so following resumes once the target is back.
     */
    public static void tickFollow(MinecraftServer server) {
        for (class_3222 moderator : server.method_3760().method_14571()) {
            SpySession session = SESSIONS.get(moderator.method_5667());
            if (session == null || !session.follow) continue;
            class_3222 target = server.method_3760().method_14602(session.target);
            if (target == null) continue;
            teleportTo(moderator, target);
        }
    }

    public static void tickDisplay(MinecraftServer server) {
        ModConfig.Spy spy = ConfigManager.get().spy;
        // With both outputs off, no text is built and existing bars are left as they are.
        if (!spy.actionBar && !spy.bossBar) {
            return;
        }
        for (class_3222 moderator : server.method_3760().method_14571()) {
            SpySession session = SESSIONS.get(moderator.method_5667());
            if (session == null) continue;
            class_3222 target = server.method_3760().method_14602(session.target);
            class_2561 text = hud(server, target, session);
            if (spy.actionBar) {
                moderator.method_7353(text, true);
            }
            if (spy.bossBar) {
                // One bar per moderator, created on first use with full progress and then reused;
                // its text is replaced on every call.
                class_3213 bar = BARS.computeIfAbsent(moderator.method_5667(), uuid -> {
                    class_3213 created = new class_3213(class_2561.method_43470("Spy"), class_1259.class_1260.field_5783, class_1259.class_1261.field_5795);
                    created.method_5408(1.0F);
                    return created;
                });
                bar.method_5413(text);
                // The moderator is added only if not already among the bar's players, so repeated
                // ticks do not add them again.
                if (!bar.method_14092().contains(moderator)) {
                    bar.method_14088(moderator);
                }
            }
        }
    }

    /**
     * Builds one line from the enabled parts, such as 'Spy | <name> #3 | <level> <score> |
     * <dimension> | <ore> x2 | conf <c> | follow' with every option on and a mining state present.
     * An offline target yields just 'Spy | target offline'.
     */
    private static class_2561 hud(MinecraftServer server, class_3222 target, SpySession session) {
        ModConfig.Spy spy = ConfigManager.get().spy;
        StringBuilder builder = new StringBuilder("Spy");
        if (target == null) {
            builder.append(" | target offline");
            return class_2561.method_43470(builder.toString()).method_27692(class_124.field_1076);
        }
        MiningTracker.PlayerMiningState state = MiningTracker.stateOf(target.method_5667());
        if (spy.showTarget) {
            builder.append(" | ").append(target.method_7334().name());
        }
        if (spy.showPlayerId) {
            builder.append(" ").append(PlayerIdService.formatId(PlayerIdService.getId(target)));
        }
        // Mining stats appear only once MiningTracker holds a state for the target.
        if (spy.showSuspicion && state != null) {
            builder.append(" | ").append(state.lastLevel).append(" ").append(state.lastScore);
        }
        if (spy.showDimension) {
            builder.append(" | ").append(target.method_51469().method_27983().method_29177());
        }
        if (spy.showRecentActivity && state != null) {
            builder.append(" | ").append(state.lastOreName).append(" x").append(state.lastOreCount);
        }
        if (spy.showConfidence && state != null) {
            builder.append(" | conf ").append(state.lastConfidence);
        }
        if (session.follow) {
            builder.append(" | follow");
        }
        return class_2561.method_43470(builder.toString()).method_27692(class_124.field_1076);
    }

    private static void teleportTo(class_3222 moderator, class_3222 target) {
            moderator.method_48105(target.method_51469(), target.method_23317(), target.method_23318(), target.method_23321(), Set.of(), target.method_36454(), target.method_36455(), true);
    }

    /**
     * Only 'spectator' and 'adventure' are recognized, ignoring case; any other value, or null,
     * leaves the moderator's game mode unchanged.
     */
    private static void applyObserveMode(class_3222 moderator) {
        String mode = ConfigManager.get().spy.observeGameMode;
        if ("spectator".equalsIgnoreCase(mode)) {
            moderator.method_7336(class_1934.field_9219);
        } else if ("adventure".equalsIgnoreCase(mode)) {
            moderator.method_7336(class_1934.field_9216);
        }
    }

    /**
     * Snapshot taken in enter: the target, everything exit restores, and whether the view follows
     * the target.
     */
    private record SpySession(UUID target, class_1934 gameMode, class_5321<class_1937> dimension, double x, double y, double z, float yaw, float pitch, boolean flying, boolean mayfly, boolean follow) {
    }
}
