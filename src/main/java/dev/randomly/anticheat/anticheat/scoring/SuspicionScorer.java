/*
 * Turns each online player's recent block-break history into a suspicion score from 0 to 100.
 * evaluateOnline trims the player's MiningTracker state to the configured window, calls score,
 * copies the result onto that state's last* fields, and for scores above lowMax writes a
 * SuspicionRecord to HistoryService and sends an alert. score counts features of the break events
 * and adds points for patterns such as many diamonds or hidden valuable ores. It subtracts points
 * for conditions that explain high yields, such as Fortune, Haste or recent TNT, then clamps and
 * labels the result.
 */
package dev.randomly.anticheat.anticheat.scoring;

import dev.randomly.anticheat.anticheat.history.HistoryService;
import dev.randomly.anticheat.anticheat.history.SuspicionRecord;
import dev.randomly.anticheat.anticheat.tracking.MiningTracker;
import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.config.ModConfig;
import dev.randomly.anticheat.notification.NotificationService;
import dev.randomly.anticheat.playerid.PlayerIdService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class SuspicionScorer {
    private SuspicionScorer() {
    }

    public static void evaluateOnline(MinecraftServer server) {
        ModConfig.AntiCheat config = ConfigManager.get().antiCheat;
        if (!config.enabled || !ConfigManager.get().general.enabled) {
            return;
        }
        long now = System.currentTimeMillis();
        // Multiplying by 1000L makes the product a long, so large windowSeconds values do not
        // overflow int.
        long windowMs = config.windowSeconds * 1000L;
        for (class_3222 player : server.method_3760().method_14571()) {
            MiningTracker.PlayerMiningState state = MiningTracker.stateOf(player.method_5667());
            // Trimming happens after this check, so a player whose events all fall outside the
            // window is still scored, on an empty list.
            if (state == null || state.events.isEmpty()) {
                continue;
            }
            MiningTracker.trim(state, now, windowMs);
            ScoreResult result = score(state, config);
            // These last* fields are updated on every evaluation, even when no record is written.
            state.lastScore = result.score();
            state.lastLevel = result.level();
            state.lastConfidence = result.confidence();
            state.lastReasons = result.reasons();
            state.lastOreName = result.focusOre();
            state.lastOreCount = result.focusCount();
            // Only scores strictly above lowMax, which levelFor labels MEDIUM or higher, are
            // stored and alerted.
            if (result.score() > config.lowMax) {
                SuspicionRecord record = new SuspicionRecord(
                        player.method_5667(),
                        player.method_7334().name(),
                        PlayerIdService.getId(player),
                        now,
                        player.method_51469().method_27983().method_29177().toString(),
                        player.method_23317(),
                        player.method_23318(),
                        player.method_23321(),
                        result.focusOre(),
                        result.focusCount(),
                        config.windowSeconds,
                        result.score(),
                        result.level(),
                        result.confidence(),
                        result.reasons()
                );
                HistoryService.add(server, record);
                NotificationService.alert(server, player, record);
            }
        }
    }

    public static ScoreResult score(MiningTracker.PlayerMiningState state, ModConfig.AntiCheat config) {
        List<MiningTracker.BreakEvent> events = List.copyOf(state.events);
        int total = events.size();
        int ores = 0;
        int valuable = 0;
        int hiddenValuable = 0;
        int fortune = 0;
        int silk = 0;
        int haste = 0;
        int diamond = 0;
        // Infinite starting bounds let the first event set both extremes; with no events
        // horizontal becomes negative infinity, which matters only to a rule that also needs 20
        // ores.
        double minX = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (MiningTracker.BreakEvent event : events) {
            if (event.ore()) {
                ores++;
            }
            if (event.valuable()) {
                valuable++;
                // A valuable ore with at most one exposed air side counts as hidden.
                if (event.exposedAir() <= 1) {
                    hiddenValuable++;
                }
            }
            if (event.fortune()) {
                fortune++;
            }
            if (event.silkTouch()) {
                silk++;
            }
            if (event.haste()) {
                haste++;
            }
            // Diamonds are counted by a substring of the block id, independent of the ore and
            // valuable flags.
            if (event.blockId().contains("diamond")) {
                diamond++;
            }
            minX = Math.min(minX, event.playerX());
            maxX = Math.max(maxX, event.playerX());
            minZ = Math.min(minZ, event.playerZ());
            maxZ = Math.max(maxZ, event.playerZ());
        }

        double valuableRatio = total == 0 ? 0.0 : (double) valuable / total;
        // Sum of the X and Z spans of player positions, not a distance: X from 10 to 13 and Z from
        // 5 to 8 give 6, under the 8.0 limit below.
        double horizontal = (maxX - minX) + (maxZ - minZ);
        boolean recentTnt = System.currentTimeMillis() - state.lastTntMs < 30_000L;
        List<String> reasons = new ArrayList<>();
        int score = 0;

        if (diamond >= config.diamondAlertCount) {
            // With diamondAlertCount 5, 12 diamonds add 10 + 7 × 2 = 24; the cap of 40 is reached
            // at 20 diamonds.
            int add = Math.min(40, 10 + (diamond - config.diamondAlertCount) * 2);
            score += add;
            reasons.add("High diamond-ore count in the time window (" + diamond + ").");
        }
        if (valuableRatio >= config.valuableRatioAlert && valuable >= 8) {
            score += 25;
            reasons.add("Unusually high valuable-ore ratio (" + percent(valuableRatio) + "% of tracked breaks).");
        }
        if (hiddenValuable >= 8) {
            score += 20;
            reasons.add("Several valuable ores had little adjacent air (possible unexposed vein path).");
        }
        if (ores >= 20 && horizontal < 8.0 && valuable >= 6) {
            score += 15;
            reasons.add("Limited horizontal movement while mining many ores.");
        }
        if (total >= 80 && valuable >= 10) {
            score += 10;
            reasons.add("High mining volume together with many valuable ores.");
        }
        // Integer division: with 9 valuable ores, fortune must exceed 4.
        if (fortune > valuable / 2 && valuable > 0) {
            score -= 10;
            reasons.add("Fortune was present on many breaks (reduces confidence that drops equal vein luck).");
        }
        if (silk > 0) {
            score -= 5;
            reasons.add("Silk Touch was used (block counts are still tracked, but drops are not inflated).");
        }
        // Haste must be active on more than a third of the breaks: with 90 breaks, at least 31.
        if (haste > total / 3 && total > 0) {
            score -= 8;
            reasons.add("Haste/beacon-like mining speed was active.");
        }
        if (recentTnt) {
            score -= 15;
            reasons.add("Recent TNT or explosion tools were used.");
        }
        if (hiddenValuable == 0 && valuable > 0) {
            score -= 8;
            reasons.add("Valuable ores were mostly exposed (cave or vein edge).");
        }

        // Deductions can push the raw score below zero, for example silk and recent TNT alone give
        // -20, which clamps to 0.
        score = Math.max(0, Math.min(100, score));
        String level = levelFor(score, config);
        String confidence = confidenceFor(total, reasons.size(), fortune, haste, recentTnt);
        String focusOre = diamond > 0 ? "Diamond" : valuable > 0 ? "Valuable ore" : "Ore";
        int focusCount = diamond > 0 ? diamond : valuable;
        // The placeholder is added only when no other reason exists, so a low score caused by
        // deductions keeps those reasons instead.
        if (score <= config.lowMax && reasons.isEmpty()) {
            reasons.add("No strong unusual pattern in the current window.");
        }
        return new ScoreResult(score, level, confidence, reasons, focusOre, focusCount);
    }

    public static String levelFor(int score, ModConfig.AntiCheat config) {
        // Each level starts one above the previous maximum: with lowMax 30, mediumMax 60 and
        // highMax 80, a score of 31 is MEDIUM, 61 is HIGH and 81 is CRITICAL.
        if (score >= config.highMax + 1) {
            return "CRITICAL";
        }
        if (score >= config.mediumMax + 1) {
            return "HIGH";
        }
        if (score >= config.lowMax + 1) {
            return "MEDIUM";
        }
        return "LOW";
    }

    private static String confidenceFor(int samples, int reasonCount, int fortune, int haste, boolean tnt) {
        if (samples < 20) {
            return "Low";
        }
        // Fortune, Haste or TNT cap confidence at Medium; High needs at least 60 samples and two
        // reasons, deductions included.
        if (fortune > 0 || haste > 0 || tnt) {
            return "Medium";
        }
        return samples >= 60 && reasonCount >= 2 ? "High" : "Medium";
    }

    private static String percent(double value) {
        // Rounds to one decimal place: 0.4567 becomes 456.7, rounds to 457, and divides back to
        // 45.7.
        return String.valueOf(Math.round(value * 1000.0) / 10.0);
    }

    public record ScoreResult(
            int score,
            String level,
            String confidence,
            List<String> reasons,
            String focusOre,
            int focusCount
    ) {
    }
}
