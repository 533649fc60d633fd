/*
 * Checks the messages FakePlayerManager returns when it refuses a request, with null meaning
 * success. A real player, Bob, is put on the server's player list so the name-clash rule can be
 * tested. One fake player, Bot, is created along the way and later counted by removeAll.
 */
package dev.randomly.anticheat.fakeplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.authlib.GameProfile;

import dev.randomly.anticheat.config.ConfigManager;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2535;
import net.minecraft.class_2598;
import net.minecraft.class_3222;
import net.minecraft.class_8791;
import net.minecraft.class_8792;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FakePlayerManagerTest {
    @Test
    void refusals(@TempDir Path runDir) throws Exception {
        System.setProperty("standin.runDir", runDir.toString());
        ConfigManager.load();
        MinecraftServer server = new MinecraftServer(runDir);
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Bob");
        class_3222 bob = new class_3222(server, server.method_3847(class_1937.field_25179), profile, class_8791.method_53821());
        // Bob joins the player list so create can see a real player online. The lowercase "bob"
        // below is still refused, so that check ignores case.
        server.method_3760().method_14570(new class_2535(class_2598.field_11942), bob, class_8792.method_53824(profile, false));

        String invalid = "Fake player names must be 1-16 characters: letters, digits, underscore.";
        assertEquals(invalid, FakePlayerManager.create(bob, "", "steve"));
        // Seventeen characters, one over the 16 allowed.
        assertEquals(invalid, FakePlayerManager.create(bob, "a_name_of_17_chrs", "steve"));
        assertEquals(invalid, FakePlayerManager.create(bob, "bad-name", "steve"));
        assertEquals("A real player named bob is online. Choose a different fake player name.", FakePlayerManager.create(bob, "bob", "steve"));
        assertNull(FakePlayerManager.create(bob, "Bot", "steve"));
        // Fake names are also compared ignoring case, so BOT clashes with the Bot created just
        // above.
        assertEquals("A fake player named BOT already exists.", FakePlayerManager.create(bob, "BOT", "steve"));
        assertEquals("No fake player named Nope exists.", FakePlayerManager.remove(server, "Nope"));
        assertEquals("No fake player named Nope exists.", FakePlayerManager.teleportExecutorTo(bob, "Nope"));
        assertEquals("No fake player named Nope exists.", FakePlayerManager.changeSkin(server, "Nope", "steve"));
        ConfigManager.get().fakePlayers.enabled = false;
        assertEquals("Fake players are disabled in the configuration.", FakePlayerManager.create(bob, "Bot3", "steve"));
        // Only Bot was ever created, so removeAll reports 1, and it still works while creation is
        // disabled.
        assertEquals(1, FakePlayerManager.removeAll(server));
        // Reloads the config to undo the disabled flag, because ConfigManager.get returns shared
        // state that other tests would see.
        ConfigManager.load();
    }
}
