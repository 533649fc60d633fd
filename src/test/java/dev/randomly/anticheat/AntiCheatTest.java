/*
 * Runs a scripted server through ServerRun and checks, from its printed output, how diamond-ore
 * mining is tracked, scored, alerted and listed. Scripts are console lines such as join, setblock,
 * tick and @Name actions; mine builds the lines that place an ore and have a player break it. The
 * first test checks that a burst of breaks gives one alert, the player info history and the notify
 * replies. The second writes a config first, then checks exempt players and the reasons that tools
 * and effects add to the score.
 */
package dev.randomly.anticheat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mining tracking and scoring, alerts, player info. */
class AntiCheatTest {
    @TempDir
    Path runDir;

    /**
     * Each break hits a freshly placed ore at its own x in the row y=12, z=5, so count=14 gives x
     * from 0 to 13: 14 placements and 14 breaks.
     */
    private static String mine(String player, int count) {
        StringBuilder lines = new StringBuilder();
        for (int x = 0; x < count; x++) {
            lines.append("setblock ").append(x).append(" 12 5 minecraft:diamond_ore\n@").append(player).append(" break ").append(x).append(" 12 5\n");
        }
        return lines.toString();
    }

    @Test
    void suspiciousMiningIsAlertedOnceAndListed() throws Exception {
        String out = ServerRun.run(runDir, "join Mod\njoin Miner\n@Mod /anticheat_notify Mod\n" + mine("Miner", 14)
                + "tick 100\ntick 100\n@Mod /anticheat playerinfo Miner\n@Mod /anticheat_notify ignore\n@Mod /anticheat playerinfo Zed");
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // exact number of matches, even when the text ends the output.
        assertEquals(1, out.split("SUSPICIOUS MINING ACTIVITY", -1).length - 1, "the second alert falls in the cooldown");
        assertTrue(out.contains("[Mod] chat: --------------------------------\nSUSPICIOUS MINING ACTIVITY\n"));
        // Player ID #2 follows from Miner joining second; 59 is the score that 14 diamond breaks
        // in the window reach under the default config.
        assertTrue(out.contains("Player: Miner\nPlayer ID: #2\nOre: Diamond\nAmount: 14\nWindow: 6 minutes\nSuspicion: MEDIUM (59)\nConfidence: Low\nReason:\n"
                + " - High diamond-ore count in the time window (14).\n"));
        assertTrue(out.contains("[ENTER SPY MODE]  [VIEW DETAILS]  [IGNORE]"));
        // The history holds two entries while chat got one alert, so the cooldown holds back the
        // alert but not the recorded entry.
        assertTrue(out.contains("Anti-Cheat role: player\nFake player: false\nRecent investigation history:\n - MEDIUM 59 Diamond x14\n - MEDIUM 59 Diamond x14\n"));
        assertTrue(out.contains("[Mod] chat: [Randomly Anti-Cheat] Ignored. The player was not punished."));
        assertTrue(out.contains("[Mod] chat: [Randomly Anti-Cheat] Unknown player 'Zed'."));
    }

    @Test
    void exemptPlayersAreNotTrackedAndToolsLowerTheScore() throws Exception {
        // The nether is exempt as a world, and Ex is exempt by the UUID that ServerRun.uuid gives
        // for that name.
        ServerRun.config(runDir, "{\"debug\": {\"enabled\": true}, \"antiCheat\": {\"exemptWorlds\": [\"minecraft:the_nether\"],"
                + " \"exemptPlayerUuids\": [\"" + ServerRun.uuid("Ex") + "\"]}}");
        // Crea in creative, Neth in the nether, Ex and the fake Bot each break one block before
        // the first debug count. Tool then mines 30 ores while holding a fortune and silk touch
        // pickaxe under haste, and uses TNT.
        String out = ServerRun.run(runDir, "join Mod\njoin Crea\njoin Neth\njoin Ex\njoin Tool\n@Mod /anticheat_notify Mod\n"
                + "gamemode creative Crea\n@Neth tp 0 12 0 the_nether\n@Mod /fake_player Bot steve\n@Crea break 1 1 1\n@Neth break 1 1 1\n"
                + "@Ex break 1 1 1\n@Bot break 1 1 1\n@Mod /randomly_debug anticheat\n@Tool hold minecraft:diamond_pickaxe fortune=3 silk_touch=1\n"
                + "@Tool effect haste\n" + mine("Tool", 30) + "@Tool hold minecraft:tnt\n@Tool use\n@Mod /randomly_debug anticheat\ntick 100");
        // windows=0 at the first count shows that none of the four earlier breaks was tracked;
        // windows=1 at the second is Tool's window.
        assertTrue(out.contains("[Mod] chat: [Randomly Anti-Cheat] players with mining windows=0 history=0"));
        assertTrue(out.contains("[Mod] chat: [Randomly Anti-Cheat] players with mining windows=1 history=0"));
        // 30 ores reach only 62, against 59 for 14 ores mined without tools, in line with the
        // listed tool reasons lowering the score.
        assertTrue(out.contains("Suspicion: MEDIUM (62)\nConfidence: Medium\n"));
        assertTrue(out.contains(" - Limited horizontal movement while mining many ores.\n - Fortune was present on many breaks"));
        assertTrue(out.contains(" - Silk Touch was used"));
        assertTrue(out.contains(" - Haste/beacon-like mining speed was active.\n - Recent TNT or explosion tools were used.\n"));
    }
}
