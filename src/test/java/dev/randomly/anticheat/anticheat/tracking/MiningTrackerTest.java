/*
 * Sends four block breaks through MiningTracker.onBlockBreak for one player on a newly created
 * server, then checks what the tracker recorded. It checks each event's air-neighbour count and
 * valuable flag, the last ore position and the TNT timestamp. The run-directory property is set
 * first, before the config is loaded and the server is built on the temporary directory.
 */
package dev.randomly.anticheat.anticheat.tracking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.randomly.anticheat.config.ConfigManager;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8791;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MiningTrackerTest {
    @Test
    void exposedAirCountsAirNeighboursAndHeldTntMarksTnt(@TempDir Path runDir) throws Exception {
        System.setProperty("standin.runDir", runDir.toString());
        ConfigManager.load();
        MinecraftServer server = new MinecraftServer(runDir);
        class_3218 level = server.method_3847(class_1937.field_25179);
        class_3222 player = new class_3222(server, level, new GameProfile(UUID.randomUUID(), "Miner"), class_8791.method_53821());
        var ore = class_7923.field_41175.get("minecraft:diamond_ore").defaultState();
        var air = class_7923.field_41175.get("minecraft:air").defaultState();
        // These two air blocks sit directly above and directly east of the second ore at (0, 20,
        // 0), which gives it the expected count of 2.
        level.setBlock(new class_2338(0, 21, 0), air);
        level.setBlock(new class_2338(1, 20, 0), air);

        MiningTracker.onBlockBreak(player, new class_2338(0, 10, 0), ore);
        MiningTracker.onBlockBreak(player, new class_2338(0, 20, 0), ore);
        MiningTracker.onBlockBreak(player, new class_2338(0, 100, 0), class_7923.field_41175.get("minecraft:stone").defaultState());
        // The item is held only for the final break, so the TNT timestamp checked at the end can
        // come only from that event.
        player.setMainHand(new class_1799(class_1802.field_8626, 1, java.util.Map.of()));
        MiningTracker.onBlockBreak(player, new class_2338(0, 30, 0), ore);

        MiningTracker.PlayerMiningState state = MiningTracker.stateOf(player.method_5667());
        // The counts follow break order: 0 and 2 for the first two ores, 6 for the stone at y 100,
        // and 0 for the last ore.
        assertEquals(List.of(0, 2, 6, 0), state.events.stream().map(MiningTracker.BreakEvent::exposedAir).toList());
        // Diamond ore is flagged valuable and stone is not.
        assertEquals(List.of(true, true, false, true), state.events.stream().map(MiningTracker.BreakEvent::valuable).toList());
        assertEquals(new class_2338(0, 30, 0), state.lastOre.pos());
        assertTrue(System.currentTimeMillis() - state.lastTntMs < 5_000);
    }
}
