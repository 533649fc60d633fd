/*
 * Scripted-server tests of config reload, permanent player ids, owner and admin management, help
 * and the debug command. Assertions read the combined output that ServerRun collects. The reload
 * test keeps one server alive with sendAndAwait, so the config file can be rewritten between steps
 * and read again with randomly reload.
 */
package dev.randomly.anticheat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reload, player ids, owner and admins, help, debug. */
class IdentityTest {
    @TempDir
    Path runDir;

    @Test
    void reloadRereadsTheFileAndFallsBackToDefaults() throws Exception {
        ServerRun.config(runDir, "{\"vanish\": {\"enabled\": false}}");
        ServerRun server = new ServerRun(runDir).sendAndAwait("join Alice\njoin Bob\n@Alice /vanish", "Vanish is disabled in the configuration.");
        ServerRun.config(runDir, "{\"vanish\": null, \"logging\": {\"debug\": true}}");
        server.sendAndAwait("@Bob /randomly reload\nrandomly reload", "Reloaded randomly-anticheat.json.");
        // The reload turned debug logging on, so Bob's reconnect prints the returning-player line.
        server.sendAndAwait("@Alice /vanish\nleave Bob\njoin Bob", "[debug] Recognized returning player Bob as #2");
        ServerRun.config(runDir, "{ not json");
        String out = server.stop("randomly reload\n@Alice /unvanish\nleave Bob\njoin Bob");
        assertTrue(out.contains("[Bob] chat: Unknown or incomplete command"));
        assertTrue(out.contains("You are now vanished."));
        assertTrue(out.contains("ERROR randomly_anticheat - Failed to load config, using defaults"));
        // indexOf equal to lastIndexOf means the awaited text appears exactly once.
        assertTrue(out.indexOf("Recognized returning player") == out.lastIndexOf("Recognized returning player"));
    }

    @Test
    void firstHumanIsOneReconnectsKeepTheirIdAndFakesGetNone() throws Exception {
        ServerRun.config(runDir, "{\"debug\": {\"enabled\": true}}");
        // Alice joins first and gets #1, Bob gets #2, Alice keeps #1 after reconnecting, and the
        // fake Bot gets none. Bob is not staff, so /randomly_debug is unknown to him.
        String out = ServerRun.run(runDir, "join Alice\njoin Bob\nleave Alice\njoin Alice\n@Alice /fake_player Bot steve\n"
                + "@Alice /anticheat playerinfo Bot\n@Bob /randomly_debug playerid\n@Alice /randomly_debug playerid");
        assertTrue(out.contains("Assigned permanent Player ID #1 to Alice"));
        assertTrue(out.contains("Assigned permanent Player ID #2 to Bob"));
        assertTrue(out.contains("Permanent Player ID: none (fake player)"));
        assertTrue(out.contains("[Bob] chat: Unknown or incomplete command"));
        // After two humans and one fake, nextId is 3 and mapped is 2, so only humans take ids.
        assertTrue(out.contains("[Alice] chat: [Randomly Anti-Cheat] nextId=3 first=" + ServerRun.uuid("Alice") + " mapped=2"));
    }

    @Test
    void ownerAndFirstPlayerManageAdminsAndGrantedAdminsGetStaffCommands() throws Exception {
        ServerRun.config(runDir, "{\"permissions\": {\"ownerUsername\": \"Olivia\"}}");
        // Bob tries /vanish and the admin list before any grant. Olivia then grants an unknown
        // name, a fake player, Bob, and Bob again. Alice, as first player, revokes Olivia, who
        // never held the granted role.
        String out = ServerRun.run(runDir, "join Alice\njoin Bob\njoin Olivia\n@Bob /vanish\n@Bob /op_anticheat list\n"
                + "@Olivia /fake_player Bot steve\n@Olivia /op_anticheat grant Zed\n@Olivia /op_anticheat grant Bot\n"
                + "@Olivia /op_anticheat grant Bob\n@Olivia /op_anticheat grant Bob\n@Alice /op_anticheat revoke Olivia\n"
                + "@Bob /vanish\n@Bob /op_anticheat list\n@Alice /op_anticheat list\n@Alice /randomly_debug playerid");
        assertTrue(Files.readString(runDir.resolve("config/randomly-anticheat.json")).contains(ServerRun.uuid("Olivia").toString()));
        assertTrue(out.contains("[Olivia] chat: [Randomly Anti-Cheat] Could not resolve 'Zed' to a UUID."));
        assertTrue(out.contains("Fake players cannot receive Anti-Cheat Administrator status."));
        assertTrue(out.contains("[Olivia] chat: [Randomly Anti-Cheat] Granted Anti-Cheat Administrator for Bob"));
        assertTrue(out.contains("Bob already has that role."));
        assertTrue(out.contains("Olivia already does not have that role."));
        assertTrue(out.contains("[Bob] chat: [Randomly Anti-Cheat] You are now vanished."));
        assertTrue(out.contains("Granted Anti-Cheat Administrators: 1\n - Bob " + ServerRun.uuid("Bob")));
        // Splitting the output at the grant message separates Bob's refusals before the grant from
        // those after it.
        String beforeGrant = out.substring(0, out.indexOf("Granted Anti-Cheat Administrator for Bob"));
        assertTrue(beforeGrant.contains("[Bob] chat: Unknown or incomplete command"));
        String afterGrant = out.substring(out.indexOf("Granted Anti-Cheat Administrator for Bob"));
        assertTrue(afterGrant.contains("[Bob] chat: Unknown or incomplete command"), "granted admins may not manage admins");
        assertTrue(afterGrant.contains("[Alice] chat: Unknown or incomplete command"), "debug is off");
    }

    @Test
    void helpShowsStaffTopicsOnlyToStaff() throws Exception {
        String out = ServerRun.run(runDir, "join Alice\njoin Bob\n@Bob /randomly\n@Bob /randomly help vanish\n@Bob /rac help playerid\n"
                + "@Alice /rac help nosuch\n@Alice /randomly help fly\n@Bob suggest /randomly help \n@Alice suggest /randomly help ");
        assertTrue(out.contains("This server runs an investigation utility for operators."));
        assertTrue(out.contains("[Bob] chat: [Randomly Anti-Cheat] You do not have permission to view that help topic."));
        assertTrue(out.contains("Ask an operator if you need your ID."));
        assertTrue(out.contains("[Alice] chat: [Randomly Anti-Cheat] Unknown help topic 'nosuch'. Try /randomly help"));
        assertTrue(out.contains("[Alice] chat: [Randomly Anti-Cheat] FLY"));
        assertFalse(out.contains("[Bob] chat: [Randomly Anti-Cheat] VANISH"));
        assertTrue(out.contains("[Bob] suggestions: playerid\n"));
        assertTrue(out.contains("[Alice] suggestions: playerid vanish fly anticheat spy fake_player op_anticheat\n"));
    }
}
