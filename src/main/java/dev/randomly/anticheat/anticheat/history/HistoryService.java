/*
 * Keeps a size-capped list of suspicion records inside RacSavedData: add appends and evicts the
 * oldest entries, recentFor scans newest-first for one player, and latest copies the newest slice
 * in stored order.
 */
package dev.randomly.anticheat.anticheat.history;

import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.storage.RacSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class HistoryService {
    private HistoryService() {
    }

    public static void add(MinecraftServer server, SuspicionRecord record) {
        RacSavedData data = RacSavedData.get(server);
        data.history.add(record);
        // The cap never drops below 10, so a historySize of 5 still keeps 10 records.
        int max = Math.max(10, ConfigManager.get().antiCheat.historySize);
        while (data.history.size() > max) {
            data.history.removeFirst();
        }
        data.mark();
    }

    public static List<SuspicionRecord> recentFor(MinecraftServer server, UUID uuid, int limit) {
        List<SuspicionRecord> matches = new ArrayList<>();
        List<SuspicionRecord> history = RacSavedData.get(server).history;
        // Walks backward from the newest record and stops once limit matches are found, so results
        // are newest first; a limit of 0 returns an empty list.
        for (int i = history.size() - 1; i >= 0 && matches.size() < limit; i--) {
            SuspicionRecord record = history.get(i);
            if (record.playerUuid().equals(uuid)) {
                matches.add(record);
            }
        }
        return matches;
    }

    public static List<SuspicionRecord> latest(MinecraftServer server, int limit) {
        List<SuspicionRecord> history = RacSavedData.get(server).history;
        int from = Math.max(0, history.size() - limit);
        // Copies the tail, so callers get their own list rather than a view into the saved
        // history.
        return new ArrayList<>(history.subList(from, history.size()));
    }
}
