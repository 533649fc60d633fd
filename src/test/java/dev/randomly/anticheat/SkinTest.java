/*
 * Tests how fake player skins resolve from usernames, https URLs and local files, and how failures
 * fall back to the default skin. The profile service is started once by start.sh and killed after
 * all tests through the pid file it writes in serviceDir. The single line the script prints
 * becomes JVM options for every server run. run creates one fake player per skin argument, named
 * Bot0, Bot1 and so on, then lets the server wait before stopping.
 */
package dev.randomly.anticheat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Skins, with the profile service replacement of stubs/profileservice running on this machine. */
class SkinTest {
    @TempDir
    static Path serviceDir;
    @TempDir
    Path runDir;
    private static String[] options;

    @BeforeAll
    static void startProfileService() throws Exception {
        // The script gets the service folder and target/classes, and prints the options line on
        // stdout.
        Process start = new ProcessBuilder("bash", "stubs/profileservice/start.sh", serviceDir.toString(), "target/classes").start();
        String line = new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        // If the script exits nonzero, its stderr becomes the failure message.
        assertEquals(0, start.waitFor(), new String(start.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
        // Split on single spaces, so no single option may contain a space.
        options = line.split(" ");
    }

    @AfterAll
    static void stopProfileService() throws Exception {
        new ProcessBuilder("kill", Files.readString(serviceDir.resolve("profile-service.pid")).trim()).start().waitFor();
    }

    private String run(String... skins) throws Exception {
        StringBuilder script = new StringBuilder("join Alice\n");
        for (int i = 0; i < skins.length; i++) {
            script.append("@Alice /fake_player Bot").append(i).append(' ').append(skins[i]).append('\n');
        }
        // wait 3000 before the last tick leaves time for skins that are resolved in the background
        // to reach the packets.
        return ServerRun.run(runDir, script + "wait 3000\ntick 1", options);
    }

    @Test
    void usernamesUrlsAndFilesGiveTheirSkins() throws Exception {
        Path file = runDir.resolve("mine.png");
        Files.copy(Path.of("stubs/profileservice/skins/Painter.png"), file);
        String out = run("Skinny", "https://textures.minecraft.net/texture/painter", file.toString(), "steve");
        // Bot0, from a username, gets a signed textures property; Bot1, from an https URL, gets an
        // unsigned one.
        assertTrue(out.matches("(?s).*\\[Alice\\] packet: player-info add \\[Bot0 [-0-9a-f]+ \\{textures=textures \\(signed\\)\\}\\].*"));
        assertTrue(out.matches("(?s).*\\[Alice\\] packet: player-info add \\[Bot1 [-0-9a-f]+ \\{textures=textures \\(unsigned\\)\\}\\].*"));
        Path skins = runDir.resolve("config/randomly-anticheat/skins");
        // A URL skin is saved under the hex String.hashCode of the URL plus .png, and a file skin
        // keeps its file name.
        assertTrue(Files.exists(skins.resolve(Integer.toHexString("https://textures.minecraft.net/texture/painter".hashCode()) + ".png")));
        assertTrue(Files.exists(skins.resolve("mine.png")));
        assertTrue(out.contains("Using fallback skin."));
        // Bot2 (the file) and Bot3 (steve) get no textures property in their player-info, so they
        // show the default skin.
        assertFalse(out.matches("(?s).*Bot[23] [-0-9a-f]+ \\{.*"), "a file and steve give the default skin");
        assertFalse(out.contains("Skin resolve failed"));
    }

    @Test
    void unknownNamesHttpMissingFilesAndOversizeSkinsFallBackToTheDefault() throws Exception {
        ServerRun.config(runDir, "{\"skins\": {\"maxBytes\": 100}}");
        // Four failure paths in turn: an unknown username, a plain http URL, a missing file and an
        // oversize download.
        String out = run("Nobody", "http://textures.minecraft.net/texture/painter", runDir.resolve("missing.png").toString(),
                "https://textures.minecraft.net/texture/painter");
        assertTrue(out.contains("Mojang username lookup failed for Nobody (HTTP 404)"));
        assertTrue(out.contains("Skin resolve failed for http://textures.minecraft.net/texture/painter: java.lang.IllegalArgumentException"));
        assertTrue(out.contains("Skin resolve failed for " + runDir.resolve("missing.png") + ": java.lang.IllegalArgumentException"));
        assertTrue(out.contains("Skin exceeded size limit (275 bytes)."));
        // No fake player gets a textures property at all.
        assertFalse(out.contains("{textures="));
    }
}
