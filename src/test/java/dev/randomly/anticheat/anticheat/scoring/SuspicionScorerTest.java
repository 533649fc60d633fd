/*
 * Checks SuspicionScorer against a default ModConfig.AntiCheat: which level each score falls in,
 * and the score, reasons, confidence and focus ore it derives from made-up mining histories. Every
 * scoring test builds its history with the diamonds helper, so each expected total is written as a
 * sum of separate point terms.
 */
package dev.randomly.anticheat.anticheat.scoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.randomly.anticheat.anticheat.tracking.MiningTracker;
import dev.randomly.anticheat.config.ModConfig;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

class SuspicionScorerTest {
    private final ModConfig.AntiCheat config = new ModConfig.AntiCheat();

    /**
     * Builds count diamond-ore breaks at y 12, spread along the x axis and all stamped with the
     * current time, each with the same exposed-air count. The enchanted flag fills the last three
     * booleans together.
     */
    private static MiningTracker.PlayerMiningState diamonds(int count, int exposedAir, boolean enchanted) {
        MiningTracker.PlayerMiningState state = new MiningTracker.PlayerMiningState();
        for (int i = 0; i < count; i++) {
            state.events.add(new MiningTracker.BreakEvent(System.currentTimeMillis(), "minecraft:diamond_ore", true, true,
                    new class_2338(i, 12, 0), exposedAir, 0, 12, 0, enchanted, enchanted, enchanted));
        }
        return state;
    }

    @Test
    void bandsAreInclusiveAtTheirConfiguredMaximum() {
        // These values mark band edges under the default config: 39 is still LOW, while 40 is
        // already MEDIUM.
        assertEquals("LOW", SuspicionScorer.levelFor(39, config));
        assertEquals("MEDIUM", SuspicionScorer.levelFor(40, config));
        assertEquals("HIGH", SuspicionScorer.levelFor(70, config));
        assertEquals("CRITICAL", SuspicionScorer.levelFor(90, config));
    }

    @Test
    void hiddenDiamondsAddCountRatioAndHiddenReasons() {
        SuspicionScorer.ScoreResult result = SuspicionScorer.score(diamonds(12, 0, false), config);
        // The 55 is the sum of the count, ratio and hidden-ore terms named by the test, one term
        // for each of the three reasons asserted below.
        assertEquals(10 + 25 + 20, result.score());
        assertEquals("MEDIUM", result.level());
        assertEquals("Low", result.confidence());
        assertEquals(3, result.reasons().size());
        assertEquals("Diamond", result.focusOre());
        assertEquals(12, result.focusCount());
    }

    @Test
    void fortuneSilkTouchHasteAndTntLowerTheScore() {
        MiningTracker.PlayerMiningState state = diamonds(12, 0, true);
        state.lastTntMs = System.currentTimeMillis();
        SuspicionScorer.ScoreResult result = SuspicionScorer.score(state, config);
        // 55 minus the 38 deducted here leaves 17, which is in the LOW band of the first test. The
        // four deductions add four reasons to the original three, giving seven.
        assertEquals(55 - 10 - 5 - 8 - 15, result.score());
        assertEquals("LOW", result.level());
        assertEquals(7, result.reasons().size());
    }

    @Test
    void exposedOresLowerTheScoreAndItNeverGoesBelowZero() {
        // With three air neighbours the hidden term of 20 no longer appears and 8 is deducted
        // instead: 10 + 25 - 8 = 27.
        assertEquals(10 + 25 - 8, SuspicionScorer.score(diamonds(12, 3, false), config).score());
        SuspicionScorer.ScoreResult result = SuspicionScorer.score(diamonds(3, 3, true), config);
        assertEquals(0, result.score());
        assertTrue(result.reasons().contains("Valuable ores were mostly exposed (cave or vein edge)."));
    }
}
