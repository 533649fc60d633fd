/*
 * Checks the fly command for online, offline and unknown players in one scripted run. An offline
 * grant is stored and applied when Bob rejoins. When Alice is set to survival, which clears
 * mayfly, fly is granted again within 20 ticks.
 */
package dev.randomly.anticheat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Fly for online, offline and unknown players, granted again every second. */
class FlyTest {
    @Test
    void flyIsGrantedStoredAndGrantedAgain(@TempDir Path runDir) throws Exception {
        // The fly lines are console commands, so their replies are printed under [console].
        String out = ServerRun.run(runDir, "join Alice\njoin Bob\nleave Bob\nfly Alice true\nfly Bob true\nfly Zed true\n"
                + "gamemode survival Alice\ntick 20\n@Alice /fly Alice false\njoin Bob\n@Alice /anticheat playerinfo Bob");
        assertTrue(out.contains("[Alice] packet: abilities mayfly=true flying=false\nINFO randomly_anticheat - Fly enabled for Alice"));
        assertTrue(out.contains("[console] [Randomly Anti-Cheat] Stored fly true for offline player Bob."));
        assertTrue(out.contains("[console] [Randomly Anti-Cheat] Unknown player 'Zed'."));
        // The packet order shows survival clearing mayfly, the next grant restoring it, and /fly
        // false removing it.
        assertTrue(out.contains("[Alice] packet: abilities mayfly=false flying=false\n[console] Set Alice's game mode to survival\n"
                + "[Alice] packet: abilities mayfly=true flying=false\n[Alice] packet: abilities mayfly=false flying=false\nINFO randomly_anticheat - Fly disabled for Alice"));
        // On rejoin Bob first gets mayfly false, then the stored grant turns it true.
        assertTrue(out.contains("[Bob] packet: abilities mayfly=false flying=false\n[Bob] packet: abilities mayfly=true flying=false"));
        assertTrue(out.contains("Fly permission: true"));
    }
}
