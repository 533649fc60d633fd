/*
 * Tests how ConfigManager loads a config file placed in a temporary run directory for each test. A
 * missing file is written out with every default. Partial JSON keeps the values it sets, while
 * null sections and empty ore lists take their defaults. Empty or unparsable text falls back to
 * defaults. The load helper writes raw JSON to configPath, reloads and returns the resulting
 * ModConfig.
 */
package dev.randomly.anticheat.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {
    @TempDir
    Path runDir;

    @BeforeEach
    void useRunDir() {
        // Set before each test so that configPath, and so every file this class writes, sits in
        // that test's own directory.
        System.setProperty("standin.runDir", runDir.toString());
    }

    private ModConfig load(String json) throws Exception {
        Files.createDirectories(ConfigManager.configPath().getParent());
        Files.writeString(ConfigManager.configPath(), json);
        ConfigManager.load();
        return ConfigManager.get();
    }

    @Test
    void missingFileIsWrittenWithEveryDefault() throws Exception {
        ConfigManager.load();
        String written = Files.readString(ConfigManager.configPath());
        assertTrue(written.contains("\"historySize\": 100"));
        assertTrue(written.contains("\"joinMessage\": \"%s joined the game\""));
        assertTrue(written.contains("\"debug\""));
    }

    @Test
    void nullSectionsAndEmptyOreListsFallBackToDefaults() throws Exception {
        ModConfig config = load("{\"vanish\": null, \"fly\": {\"persist\": false}, \"antiCheat\": {\"ores\": [], \"valuableOres\": [], \"historySize\": 20}}");
        assertTrue(config.vanish.hideFromTab);
        assertFalse(config.fly.persist);
        assertEquals(20, config.antiCheat.historySize);
        assertEquals(ModConfig.defaultOres(), config.antiCheat.ores);
        assertEquals(ModConfig.defaultValuableOres(), config.antiCheat.valuableOres);
    }

    @Test
    void emptyAndMalformedFilesFallBackToDefaults() throws Exception {
        // A non-default 20 is loaded first, so the next assertion shows that the bad file resets
        // it to 100 rather than keeping the value from the previous load.
        load("{\"antiCheat\": {\"historySize\": 20}}");
        assertEquals(100, load("").antiCheat.historySize);
        load("{\"antiCheat\": {\"historySize\": 20}}");
        assertEquals(100, load("{ not json").antiCheat.historySize);
    }
}
