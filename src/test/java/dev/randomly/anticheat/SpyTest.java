/*
 * Scripted tests of spy mode. The moderator is moved to the target, put in spectator and shown a
 * status line in both the actionbar and the bossbar. On /anticheat_spy off, or when the target
 * leaves, they get their position, game mode and flight abilities back. A second moderator's
 * follow mode tracks a target across dimensions.
 */
package dev.randomly.anticheat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Spy mode, follow, and getting the moderator's state back. */
class SpyTest {
    @TempDir
    Path runDir;

    @Test
    void spyShowsTheTargetFollowsAndRestores() throws Exception {
        // Off before spying gives the not-in-spy-mode reply, and spying on the fake Bot is
        // refused. Target breaks one diamond ore so the status line has mining numbers. Mod stands
        // at 1 2 3, the spot restored at the end.
        String out = ServerRun.run(runDir, "join Mod\njoin Mod2\njoin Target\njoin Other\nop Mod2\n@Mod /anticheat_spy off\n"
                + "@Mod /fake_player Bot steve\n@Mod /anticheat_spy Bot\nsetblock 0 12 0 minecraft:diamond_ore\n@Target break 0 12 0\ntick 100\n"
                + "@Target tp 10 70 10\n@Mod tp 1 2 3\n@Mod /anticheat_spy Target\n@Mod2 /anticheat_spy follow Other\n"
                + "@Other tp 5 5 5 the_nether\ntick 40\n@Mod /anticheat_spy off");
        assertTrue(out.contains("[Mod] chat: [Randomly Anti-Cheat] You are not in spy mode."));
        assertTrue(out.contains("[Mod] chat: [Randomly Anti-Cheat] Spy target must be a real player."));
        assertTrue(out.contains("[Mod] packet: position 10.0 70.0 10.0 minecraft:overworld\n[Mod] packet: game mode spectator\n"));
        // Target is #3 as the third to join, and one diamond break gives LOW 0 and Diamond x1.
        assertTrue(out.contains("[Mod] actionbar: Spy | Target #3 | LOW 0 | minecraft:overworld | Diamond x1 | conf Low\n"
                + "[Mod] bossbar: Spy | Target #3 | LOW 0 | minecraft:overworld | Diamond x1 | conf Low\n"));
        // Follow mode shows no score fields, and the status line reports the nether after Other
        // teleports there.
        assertTrue(out.contains("[Mod2] actionbar: Spy | Other #4 | minecraft:the_nether | follow\n"));
        assertTrue(out.contains("[Mod2] packet: position 5.0 5.0 5.0 minecraft:the_nether"));
        // The bossbar is removed before the teleport back and the game mode restore.
        assertTrue(out.contains("[Mod] bossbar: (removed)\n[Mod] packet: position 1.0 2.0 3.0 minecraft:overworld\n[Mod] packet: game mode survival\n"));
        assertTrue(out.contains("[Mod] chat: [Randomly Anti-Cheat] Spy mode ended. Your previous state was restored."));
    }

    @Test
    void aModeratorGetsTheirStateBackWhenTheWatchedPlayerLeaves() throws Exception {
        String out = ServerRun.run(runDir, "join Mod\njoin Target\n@Target tp 10 70 10\n@Mod tp 1 2 3\n@Mod /anticheat_spy Target\ntick 20\nleave Target\ntick 20");
        String after = out.substring(out.indexOf("[Target] chat: Target left the game"));
        assertTrue(out.contains("[Mod] bossbar: (removed)\n[Mod] packet: position 1.0 2.0 3.0 minecraft:overworld\n[Mod] packet: game mode survival\n"
                + "[Mod] packet: abilities mayfly=false flying=false\n[Mod] packet: abilities mayfly=false flying=false\nINFO randomly_anticheat - Spy mode ended for Mod"));
        assertFalse(after.contains("[Mod] bossbar: Spy"));
    }
}
