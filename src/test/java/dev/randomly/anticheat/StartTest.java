/*
 * Checks first start and restart. A run without a config writes a default file with twelve
 * sections and makes the first player staff. The second test runs two servers on the same folder
 * and checks that ids, roles, fly, mining history, fake players, vanish and the alert subscription
 * survive.
 */
package dev.randomly.anticheat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path runDir;

    @Test
    void startWritesTheDefaultConfigAndTheFirstPlayerIsStaff() throws Exception {
        // Alice is the first player, so her help includes the staff topic for managing
        // administrators.
        String out = ServerRun.run(runDir, "join Alice\n@Alice /randomly help");
        assertTrue(out.contains("Randomly Anti-Cheat loaded."));
        String config = Files.readString(runDir.resolve("config/randomly-anticheat.json"));
        for (String section : new String[] {"general", "permissions", "playerId", "vanish", "fly", "antiCheat", "notifications", "spy", "fakePlayers", "skins", "logging", "debug"}) {
            assertTrue(config.contains("\"" + section + "\": {"), section);
        }
        assertTrue(out.contains("[Alice] chat: RANDOMLY ANTI-CHEAT HELP"));
        assertTrue(out.contains("Manage Anti-Cheat Administrators."));

        // A second run on the same folder keeps Alice's #1.
        out = ServerRun.run(runDir, "join Alice\n@Alice /anticheat playerinfo Alice");
        assertTrue(out.contains("Permanent Player ID: #1"));
    }

    @Test
    void savedDataSurvivesARestart() throws Exception {
        Files.createDirectories(runDir.resolve("config"));
        // persist is on for vanish and fake players, so both are kept across the restart.
        Files.writeString(runDir.resolve("config/randomly-anticheat.json"), "{\"vanish\": {\"persist\": true}, \"fakePlayers\": {\"persist\": true}}");
        StringBuilder mining = new StringBuilder();
        for (int x = 0; x < 12; x++) {
            mining.append("setblock ").append(x).append(" 12 5 minecraft:diamond_ore\n@Bob break ").append(x).append(" 12 5\n");
        }
        // Bob is granted admin and fly from the console, Alice subscribes to alerts, Bob mines 12
        // ores, then Alice creates a fake Bot and vanishes.
        ServerRun.run(runDir, "join Alice\njoin Bob\nop_anticheat grant Bob\nfly Bob true\n@Alice /anticheat_notify Alice\n"
                + mining + "tick 100\n@Alice /fake_player Bot steve\n@Alice /vanish");

        String out = ServerRun.run(runDir, "join Alice\njoin Bob\n@Alice /anticheat playerinfo Bob\n@Alice /fake_player list\n@Alice /anticheat_notify Alice");
        assertTrue(out.contains("Permanent Player ID: #2"));
        assertTrue(out.contains("Anti-Cheat role: anti-cheat-admin"));
        assertTrue(out.contains("Fly permission: true"));
        assertTrue(out.contains(" - MEDIUM 55 Diamond x12"));
        assertTrue(out.contains(" - Bot"));
        assertTrue(out.contains("Restored vanish for Alice after reconnect."));
        // The notify command toggles, so in the second run it turns alerts off, showing that the
        // subscription was kept from the first run.
        assertTrue(out.contains("Alice will no longer receive anti-cheat alerts."));
    }
}
