/*
 * Records each block a player breaks as a timestamped event in a per-player rolling window.
 * onBlockBreak first skips the call when the config is disabled or the player is fake or exempt.
 * It then builds a BreakEvent from the block id, exposed-air count, player position and tool and
 * effect flags. The event is appended to the player's state, and events that fall outside the
 * window are trimmed. States live in one static map keyed by player UUID; they are created on the
 * first break or TNT mark and read back through stateOf.
 */
package dev.randomly.anticheat.anticheat.tracking;

import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.config.ModConfig;
import dev.randomly.anticheat.fakeplayer.FakePlayerManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class MiningTracker {
    /**
     * One entry per player UUID; this class only adds entries, through computeIfAbsent.
     */
    private static final Map<UUID, PlayerMiningState> STATES = new HashMap<>();

    private MiningTracker() {}

    public static void onBlockBreak(class_3222 player, class_2338 pos, class_2680 state) {
        ModConfig.AntiCheat config = ConfigManager.get().antiCheat;
        if (!ConfigManager.get().general.enabled || !config.enabled) {
            return;
        }

        if (FakePlayerManager.isFake(player) || isExempt(player, config)) {
            return;
        }

        // Looks up the block's registry id; a null id ends the call before any state is created.
        class_2960 blockId = class_7923.field_41175.method_10221(state.method_26204());
        if (blockId == null) {
            return;
        }
        String id = blockId.toString();
        long now = System.currentTimeMillis();
        PlayerMiningState mining = STATES.computeIfAbsent(player.method_5667(), uuid -> new PlayerMiningState());

        // Counted before the event is built, so the stored value reflects the neighbours as they
        // were at break time.
        int exposedAir = countExposedAir(player, pos);
        boolean ore = config.ores.contains(id);
        boolean valuable = config.valuableOres.contains(id);
        BreakEvent event = new BreakEvent(
            now,
            id,
            ore,
            valuable,
            pos.method_10062(),
            exposedAir,
            player.method_23317(),
            player.method_23318(),
            player.method_23321(),
            hasFortune(player),
            hasSilkTouch(player),
            hasHaste(player)
        );

        // The new event goes on the tail, so events stay in time order, which trim depends on; it
        // is appended before trimming and, with age zero, survives the trim.
        mining.events.addLast(event);
        if (ore) {
            mining.lastOre = event;
        }
        trim(mining, now, config.windowSeconds * 1000L);

        // Holding the matching main-hand item while breaking also refreshes lastTntMs, the same as
        // markTnt.
        if (player.method_6047().method_31574(class_1802.field_8626)) {
            mining.lastTntMs = now;
        }
    }

    /**
     * Unlike onBlockBreak, this skips the enabled, fake-player and exemption checks, so it creates
     * state for any player.
     */
    public static void markTnt(class_3222 player) {
        PlayerMiningState mining = STATES.computeIfAbsent(player.method_5667(), uuid -> new PlayerMiningState());
        mining.lastTntMs = System.currentTimeMillis();
    }

    /**
     * Returns null for a player with no recorded break or TNT mark.
     */
    public static PlayerMiningState stateOf(UUID uuid) {
        return STATES.get(uuid);
    }

    public static void trim(PlayerMiningState state, long now, long windowMs) {
        // Drops events from the head while the oldest is strictly older than the window; with
        // windowSeconds 30, an event at 1000 ms is kept at now 31000 (age 30000) and removed at
        // now 31001.
        while (!state.events.isEmpty() && now - state.events.peekFirst().timeMs > windowMs) {
            state.events.removeFirst();
        }
    }

    private static boolean isExempt(class_3222 player, ModConfig.AntiCheat config) {
        class_1934 mode = player.field_13974.method_14257();
        // Creative or spectator mode exempts a player only when the config list names that mode,
        // compared case-insensitively.
        if (mode == class_1934.field_9220 && config.exemptGameModes.stream().anyMatch(value -> value.equalsIgnoreCase("creative"))) {
            return true;
        }
        if (mode == class_1934.field_9219 && config.exemptGameModes.stream().anyMatch(value -> value.equalsIgnoreCase("spectator"))) {
            return true;
        }

        // Worlds and UUIDs match on the exact string of the world key and the UUID.
        String world = player.method_51469().method_27983().method_29177().toString();
        if (config.exemptWorlds.contains(world)) {
            return true;
        }
        return config.exemptPlayerUuids.contains(player.method_5667().toString());
    }

    private static int countExposedAir(class_3222 player, class_2338 pos) {
        int air = 0;
        // Counts neighbouring positions, one per direction value, whose block state reports air,
        // so the result runs from zero to the number of directions.
        for (class_2350 direction : class_2350.values()) {
            if (player.method_51469().method_8320(pos.method_10093(direction)).method_26215()) {
                air++;
            }
        }
        return air;
    }

    private static boolean hasFortune(class_3222 player) {
        return enchantmentLevel(player, class_1893.field_9130) > 0;
    }

    private static boolean hasSilkTouch(class_3222 player) {
        return enchantmentLevel(player, class_1893.field_9099) > 0;
    }

    /**
     * Resolves the enchantment key to a registry holder and reads its level on the main-hand
     * stack; callers treat any level above zero as present.
     */
    private static int enchantmentLevel(class_3222 player, class_5321<class_1887> key) {
        class_1799 stack = player.method_6047();
        class_6880<class_1887> holder = player.method_56673().method_30530(class_7924.field_41265).method_46747(key);
        return class_1890.method_8225(holder, stack);
    }

    private static boolean hasHaste(class_3222 player) {
        return player.method_6059(class_1294.field_5917);
    }

    public record BreakEvent(long timeMs, String blockId, boolean ore, boolean valuable, class_2338 pos, int exposedAir, double playerX, double playerY, double playerZ, boolean fortune, boolean silkTouch, boolean haste) {
    }

    /**
     * Mutable per-player record; this class writes only events, lastOre and lastTntMs, and the
     * other fields keep these defaults unless assigned through their public fields.
     */
    public static final class PlayerMiningState {
        public final Deque<BreakEvent> events = new ArrayDeque<>();
        public BreakEvent lastOre;
        public long lastTntMs;
        public int lastScore;
        public String lastLevel = "NONE";
        public String lastConfidence = "Low";
        public List<String> lastReasons = new ArrayList<>();
        public String lastOreName = "none";
        public int lastOreCount;
    }
}
