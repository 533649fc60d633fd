/*
 * Tests FlyService's flight toggles with a new server and a new player, Alice, for each test, and
 * reloads the config after each test to undo edits to the fly section. The tests cover a choice
 * stored for an offline player that handleJoin applies only when persistence is on. They also
 * check that two game modes keep their flight after setFly(false), that another mode has both
 * flags cleared, and that toggles are refused when fly is disabled.
 */
package dev.randomly.anticheat.fly;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.randomly.anticheat.config.ConfigManager;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_8791;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FlyServiceTest {
    private MinecraftServer server;
    private class_3222 player;

    @BeforeEach
    void server(@TempDir Path runDir) throws Exception {
        System.setProperty("standin.runDir", runDir.toString());
        ConfigManager.load();
        server = new MinecraftServer(runDir);
        player = new class_3222(server, server.method_3847(class_1937.field_25179), new GameProfile(UUID.randomUUID(), "Alice"), class_8791.method_53821());
    }

    @AfterEach
    void defaults() {
        ConfigManager.load();
    }

    @Test
    void anOfflineChoiceIsAppliedAtJoinOnlyWithPersistence() {
        // Stores the choice by UUID without touching the player object, and hasFly reads it back
        // through the server.
        FlyService.setFlyOffline(server, player.method_5667(), true);
        assertTrue(FlyService.hasFly(server, player.method_5667()));
        ConfigManager.get().fly.persist = false;
        // With persist off, joining leaves the stored choice unapplied and the flag stays false.
        // The same join with persist on sets it.
        FlyService.handleJoin(player);
        assertFalse(player.method_31549().field_7478);
        ConfigManager.get().fly.persist = true;
        FlyService.handleJoin(player);
        assertTrue(player.method_31549().field_7478);
    }

    @Test
    void creativeAndSpectatorKeepTheirOwnFlight() {
        // Each mode the test name calls creative and spectator must keep its flag after
        // setFly(false), and the mode name labels any failure.
        for (class_1934 mode : new class_1934[] {class_1934.field_9220, class_1934.field_9219}) {
            player.method_7336(mode);
            FlyService.setFly(player, false);
            assertTrue(player.method_31549().field_7478, mode.getName());
        }
        player.method_7336(class_1934.field_9216);
        // The second flag is set to true beforehand, so the check below shows that setFly(false)
        // clears both flags in this mode.
        player.method_31549().field_7479 = true;
        FlyService.setFly(player, false);
        assertFalse(player.method_31549().field_7478 || player.method_31549().field_7479);
    }

    @Test
    void disabledFlyRefusesOnlineToggles() {
        ConfigManager.get().fly.enabled = false;
        // setFly returns false when it is refused, and nothing is stored for the player.
        assertFalse(FlyService.setFly(player, true));
        assertFalse(FlyService.hasFly(server, player.method_5667()));
    }
}
