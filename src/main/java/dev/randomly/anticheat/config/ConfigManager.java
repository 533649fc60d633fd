/*
 * Holds one process-wide ModConfig in a static field, reads it from a pretty-printed UTF-8 JSON
 * file in the Fabric config directory, and writes it back the same way. Call load before relying
 * on get; until then get returns built-in defaults. A missing file is created from defaults. A
 * file that cannot be read or parsed is logged and replaced by defaults in memory only. A parsed
 * file goes through fillNulls, so every section can be dereferenced without a null check.
 */
package dev.randomly.anticheat.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.randomly.anticheat.util.RacLogger;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** Loads, saves and hands out the {@link ModConfig}. Tolerant of hand edits and missing fields. */
public final class ConfigManager {
    /**
     * disableHtmlEscaping writes characters such as < > & = ' as themselves instead of unicode
     * escapes, so the file stays readable for hand edits.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * load replaces this whole object rather than mutating it, so a reference kept from an earlier
     * get call keeps the old values.
     */
    private static ModConfig config = new ModConfig();

    private ConfigManager() {
    }

    public static ModConfig get() {
        return config;
    }

    public static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("randomly-anticheat.json");
    }

    public static Path dataDir() {
        return FabricLoader.getInstance().getConfigDir().resolve("randomly-anticheat");
    }

    public static void load() {
        Path path = configPath();
        try {
            if (!Files.exists(path)) {
                config = new ModConfig();
                save();
                RacLogger.info("Created default config at {}", path);
                return;
            }
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                ModConfig loaded = GSON.fromJson(reader, ModConfig.class);
                // fromJson yields null for an empty file. Keys absent from the JSON keep the field
                // initializers of ModConfig, because Gson builds objects through their no-arg
                // constructors.
                config = loaded != null ? loaded : new ModConfig();
                fillNulls();
            }
            RacLogger.info("Loaded config from {}", path);
        } catch (Exception e) {
            RacLogger.error("Failed to load config, using defaults: {}", e.toString());
            config = new ModConfig();
        }
    }

    public static void save() {
        Path path = configPath();
        try {
            // Errors are only logged, so a caller of save cannot tell whether the file was
            // written.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            RacLogger.error("Failed to save config: {}", e.toString());
        }
    }

    /** Replaces sections set to null in the JSON file, and empty ore lists, with defaults. */
    private static void fillNulls() {
        if (config.general == null) {
            config.general = new ModConfig.General();
        }
        if (config.permissions == null) {
            config.permissions = new ModConfig.Permissions();
        }
        if (config.playerId == null) {
            config.playerId = new ModConfig.PlayerId();
        }
        if (config.vanish == null) {
            config.vanish = new ModConfig.Vanish();
        }
        if (config.fly == null) {
            config.fly = new ModConfig.Fly();
        }
        if (config.antiCheat == null) {
            config.antiCheat = new ModConfig.AntiCheat();
        }
        if (config.notifications == null) {
            config.notifications = new ModConfig.Notifications();
        }
        if (config.spy == null) {
            config.spy = new ModConfig.Spy();
        }
        if (config.fakePlayers == null) {
            config.fakePlayers = new ModConfig.FakePlayers();
        }
        if (config.skins == null) {
            config.skins = new ModConfig.Skins();
        }
        if (config.logging == null) {
            config.logging = new ModConfig.Logging();
        }
        if (config.debug == null) {
            config.debug = new ModConfig.Debug();
        }
        if (config.antiCheat.ores == null || config.antiCheat.ores.isEmpty()) {
            config.antiCheat.ores = ModConfig.defaultOres();
        }
        if (config.antiCheat.valuableOres == null || config.antiCheat.valuableOres.isEmpty()) {
            config.antiCheat.valuableOres = ModConfig.defaultValuableOres();
        }
    }
}
