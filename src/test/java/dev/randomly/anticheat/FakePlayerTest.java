/*
 * Drives a scripted server and checks what the real players Bob and Carol receive as fake players
 * are created, listed, moved, reskinned and removed. The join and leave texts come from the config
 * written before the run, with %s replaced by the fake player's name. With showInTab false, each
 * receiver gets a player-info remove for the fake player, Carol too although she joins later. The
 * second test turns join and leave messages off.
 */
package dev.randomly.anticheat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Fake players, as other players see them. */
class FakePlayerTest {
    @TempDir
    Path runDir;

    @Test
    void fakePlayersJoinListTeleportTurnAndLeave() throws Exception {
        ServerRun.config(runDir, "{\"fakePlayers\": {\"showInTab\": false, \"joinMessage\": \"%s appeared\", \"leaveMessage\": \"%s went away\"}}");
        // UUID that the player-info packets carry for the fake player Bot.
        String bot = "36edb3ee-3a91-32e5-9b98-6090ed8d6edf";
        // Creating a fake Bob is refused because a real Bob is online, and removing Bob is refused
        // for the same reason. removeall reports 1, so the lowercase remove bot matched one of the
        // two fakes.
        String out = ServerRun.run(runDir, "join Alice\njoin Bob\n@Alice tp 3 70 3\n@Alice /fake_player Bot steve\n@Alice /fake_player Bot2 steve\n"
                + "@Alice /fake_player Bob steve\n@Alice /fake_player list\n@Alice tp 0 64 0\n@Alice /fake_player teleport Bot\n"
                + "@Alice /fake_player skin Bot alex\n@Alice /fake_player remove Bob\njoin Carol\ntick 1600\n@Alice /fake_player remove bot\n"
                + "@Alice /fake_player removeall");
        assertEquals(1, out.split("\\[Bob\\] chat: Bot appeared", -1).length - 1);
        assertFalse(out.contains("Bot joined the game"));
        assertTrue(out.contains("[Bob] packet: player-info remove [" + bot + "]"));
        assertTrue(out.contains("[Carol] packet: player-info remove [" + bot + "]"), "hidden from later joiners too");
        assertTrue(out.contains("A real player named Bob is online."));
        assertTrue(out.contains("Fake players (2):\n - "));
        // Teleport brings Alice to 3 70 3, where she stood when she created Bot, not to 0 64 0,
        // where she had moved since.
        assertTrue(out.contains("[Alice] packet: position 3.0 70.0 3.0 minecraft:overworld\n[Alice] chat: [Randomly Anti-Cheat] Teleported to fake player."));
        assertTrue(out.contains("Updating fake player skin in the background."));
        assertTrue(out.contains("[Alice] chat: [Randomly Anti-Cheat] Bob is a real player and will not be removed."));
        assertTrue(out.contains("[Carol] packet: rotate head 3 "));
        assertTrue(out.contains("[Bob] chat: Bot went away\n"));
        assertTrue(out.contains("[Bob] chat: Bot2 went away\n"));
        assertTrue(out.contains("Removed 1 fake player(s)."));
        assertFalse(out.contains("Bot left the game"));
    }

    @Test
    void withoutJoinLeaveMessagesOtherPlayersSeeNone() throws Exception {
        ServerRun.config(runDir, "{\"fakePlayers\": {\"joinLeaveMessages\": false}}");
        String out = ServerRun.run(runDir, "join Alice\njoin Bob\n@Alice /fake_player Bot steve\n@Alice /fake_player remove Bot\n@Bob die");
        // The fake player is still added to Bob's list, so only the chat messages are switched
        // off.
        assertTrue(out.contains("[Bob] packet: player-info add [Bot "));
        assertFalse(out.contains("[Bob] chat: Bot"));
        // Bob's own death message still reaches chat, showing that only the fake player's join and
        // leave lines are muted.
        assertTrue(out.contains("[Bob] chat: Bob died"));
    }
}
