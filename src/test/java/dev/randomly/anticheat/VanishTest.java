/*
 * Scripted tests that vanish hides a player from non-staff viewers, including later joiners and
 * after reconnects, and that unvanish shows the player again. Further tests check that a vanished
 * player's actions leave no trace unless the config allows them. NO_TRACE is one shared action
 * script, and count counts literal matches in the output.
 */
package dev.randomly.anticheat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Vanish, unvanish, and the traces a vanished player does not leave. */
class VanishTest {
    private static final UUID ALICE = ServerRun.uuid("Alice");
    /**
     * Alice vanishes between two ticks, then tries block, entity, attack, drop, pickup, mob-target
     * and death actions, each reported on an [action] line. Bob's /msg checks whether selectors
     * find her.
     */
    private static final String NO_TRACE = "join Alice\njoin Bob\ntick 1\n@Alice /vanish\ntick 1\n@Alice useblock 0 60 0\n@Alice attackblock 0 60 0\n"
            + "@Alice useentity Bob\n@Alice attack Bob\n@Alice hold minecraft:dirt\n@Alice drop\n@Alice pickup minecraft:stone\n@Alice mob\n"
            + "@Alice die\n@Bob /msg Alice hi";

    @TempDir
    Path runDir;

    private static int count(String out, String text) {
        // Pattern.quote makes the brackets in the text literal for split, and limit -1 counts a
        // match at the very end.
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    void vanishHidesFromNonStaffOnlyAndUnvanishShowsAgain() throws Exception {
        ServerRun.config(runDir, "{\"vanish\": {\"persist\": true}}");
        // Carol is an operator, so she still sees Alice. The repeated /vanish and /unvanish give
        // the already replies. Dave joins while Alice is vanished, Eve joins while Alice is
        // offline, and with persist on Alice's reconnect restores vanish.
        String out = ServerRun.run(runDir, "join Alice\njoin Bob\njoin Carol\nop Carol\ntick 1\n@Alice /vanish\n@Alice /vanish\ntick 1\n"
                + "join Dave\n@Alice /unvanish\n@Alice /unvanish\n@Alice /vanish\nleave Alice\njoin Eve\njoin Alice");
        // Output from the moment Alice first vanishes, so Dave's checks cover only that period.
        String vanished = out.substring(out.indexOf("INFO randomly_anticheat - Alice entered vanish."));
        assertTrue(out.contains("[Bob] packet: player-info remove [" + ALICE + "]\n[Bob] packet: remove entities ["));
        assertFalse(out.contains("[Carol] packet: player-info remove [" + ALICE + "]\n[Carol] packet: remove entities"));
        assertTrue(out.contains("[Bob] chat: Alice left the game"));
        assertTrue(out.contains("You are already vanished. Use /unvanish."));
        assertTrue(vanished.contains("[Dave] packet: player-info remove [" + ALICE + "]"));
        assertFalse(vanished.contains("[Bob] packet: add entity 1 Alice\n[Dave]"), "not paired while vanished");
        assertTrue(out.contains("[Bob] packet: player-info add [Alice " + ALICE + "]\n[Dave] packet: player-info add [Alice"));
        assertTrue(out.contains("[Bob] chat: Alice joined the game"));
        assertTrue(out.contains("You are not vanished."));
        // Bob sees two left lines, one faked at each /vanish, and none for Alice's real leave.
        assertEquals(2, count(out, "[Bob] chat: Alice left the game"), "the second vanish only: the real leave is hidden");
        assertTrue(out.contains("[Bob] chat: Eve joined the game"), "other join messages are shown again");
        assertTrue(out.contains("Restored vanish for Alice after reconnect."));
        // Eve joined while Alice was offline and gets exactly one removal, sent after Alice's
        // reconnect.
        assertEquals(1, count(out, "[Eve] packet: player-info remove [" + ALICE + "]"), "hidden again after the reconnect");
    }

    @Test
    void unvanishBeforeTheTrackerRunsShowsTheEntityAgain() throws Exception {
        // Unvanish comes before the next tick, and Bob still gets the add-entity packet after it.
        String out = ServerRun.run(runDir, "join Alice\njoin Bob\ntick 1\n@Alice /vanish\n@Alice /unvanish\ntick 1");
        assertTrue(out.substring(out.indexOf("Alice exited vanish.")).contains("[Bob] packet: add entity 1 Alice"));
    }

    @Test
    void vanishedPlayersLeaveNoTraceUnlessAllowed() throws Exception {
        String out = ServerRun.run(runDir, NO_TRACE + "\n@Bob die");
        // Four blocked attempts: useblock, attackblock, useentity and attack.
        assertEquals(4, count(out, "[action] FAIL"));
        assertTrue(out.contains("[action] nothing dropped"));
        assertTrue(out.contains("[action] not picked up"));
        assertTrue(out.contains("[action] mob may target Alice: false"));
        assertFalse(out.contains("Alice died"));
        // Bob's /msg finds no player because Alice is hidden from selectors.
        assertTrue(out.contains("[Bob] chat: No player was found"));
        assertTrue(out.contains("[Bob] chat: Bob died"));

        // Every allow flag on and both hide flags off, so the same script passes all four actions,
        // announces Alice's death and delivers Bob's message.
        ServerRun.config(runDir, "{\"vanish\": {\"allowBlockInteraction\": true, \"allowEntityInteraction\": true, \"allowAttacking\": true,"
                + " \"allowMobTargeting\": true, \"allowPickup\": true, \"allowDropping\": true, \"hideDeathMessages\": false, \"hideFromSelectors\": false}}");
        out = ServerRun.run(runDir, NO_TRACE);
        assertEquals(4, count(out, "[action] PASS"));
        assertTrue(out.contains("[action] dropped 1 minecraft:dirt"));
        assertTrue(out.contains("[action] picked up"));
        assertTrue(out.contains("[action] mob may target Alice: true"));
        assertTrue(out.contains("[Bob] chat: Alice died"));
        assertTrue(out.contains("[Alice] chat: Bob whispers to you: hi"));
    }
}
