/*
 * Checks RacSavedData in two ways. Its CODEC must carry every field through encode and decode
 * unchanged. HistoryService must trim the history to the newest records with a floor of ten, and
 * recentFor must return records newest first. The record helper builds one fixed SuspicionRecord
 * for ALICE that differs only by score, so a score identifies a record and records with equal
 * scores compare equal.
 */
package dev.randomly.anticheat.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.randomly.anticheat.anticheat.history.HistoryService;
import dev.randomly.anticheat.anticheat.history.SuspicionRecord;
import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.fakeplayer.FakePlayerRecord;
import dev.randomly.anticheat.playerid.PlayerIdRecord;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RacSavedDataTest {
    private static final UUID ALICE = UUID.randomUUID();

    private static SuspicionRecord record(int score) {
        return new SuspicionRecord(ALICE, "Alice", 1, 5L, "minecraft:overworld", 1, 2, 3, "Diamond", 12, 360, score, "MEDIUM", "Low", List.of("why"));
    }

    @Test
    void everyFieldSurvivesTheCodecRoundTrip() {
        RacSavedData data = new RacSavedData();
        data.nextPlayerId = 3;
        data.firstPlayerUuid = ALICE;
        data.players.put(ALICE, new PlayerIdRecord(ALICE, 1, 7L, "Alice"));
        data.antiCheatAdmins.add(ALICE);
        data.fly.put(ALICE, true);
        data.notify.add(ALICE);
        data.vanished.add(ALICE);
        data.history.add(record(50));
        data.fakePlayers.add(new FakePlayerRecord("Bot", UUID.randomUUID(), "steve", "minecraft:the_nether", 1, 2, 3, 4f, 5f, false));

        // Round trip through the codec. Each field is then compared with the original, so a field
        // that encode or decode drops shows up as a mismatch.
        RacSavedData back = RacSavedData.CODEC.decode(RacSavedData.CODEC.encode(data));
        assertEquals(3, back.nextPlayerId);
        assertEquals(ALICE, back.firstPlayerUuid);
        assertEquals(data.players, back.players);
        assertEquals(data.antiCheatAdmins, back.antiCheatAdmins);
        assertEquals(data.fly, back.fly);
        assertEquals(data.notify, back.notify);
        assertEquals(data.vanished, back.vanished);
        assertEquals(data.history, back.history);
        assertEquals(data.fakePlayers, back.fakePlayers);
    }

    @Test
    void historyKeepsTheNewestRecordsAndNeverFewerThanTen(@TempDir Path runDir) throws Exception {
        MinecraftServer server = new MinecraftServer(runDir);
        // A configured size of 5 is below the floor, so the test expects ten records to be kept.
        ConfigManager.get().antiCheat.historySize = 5;
        for (int score = 1; score <= 12; score++) {
            HistoryService.add(server, record(score));
        }
        // Twelve adds with a limit of ten drop scores 1 and 2, leaving score 3 as the oldest, at
        // index 0. recentFor then lists the newest three: 12, 11 and 10.
        List<SuspicionRecord> history = RacSavedData.get(server).history;
        assertEquals(10, history.size());
        assertEquals(3, history.get(0).score());
        assertEquals(List.of(record(12), record(11), record(10)), HistoryService.recentFor(server, ALICE, 3));
        // Restores the default of 100 by hand, because this test never reloads the config and the
        // edit would otherwise reach later tests.
        ConfigManager.get().antiCheat.historySize = 100;
    }
}
