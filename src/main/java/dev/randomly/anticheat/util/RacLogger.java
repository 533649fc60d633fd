package dev.randomly.anticheat.util;

import dev.randomly.anticheat.RandomlyAntiCheat;
import dev.randomly.anticheat.config.ConfigManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's log, under its mod id; messages take slf4j's {} placeholders. */
public final class RacLogger {
    /**
     * Named by the mod id, so every line reads as "randomly_anticheat - ...", which is the form
     * the tests match.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(RandomlyAntiCheat.MOD_ID);

    private RacLogger() {
    }

    public static void info(String message, Object... args) {
        LOGGER.info(message, args);
    }

    public static void warn(String message, Object... args) {
        LOGGER.warn(message, args);
    }

    public static void error(String message, Object... args) {
        LOGGER.error(message, args);
    }

    /** Written at info level, and only while logging.debug is on in the mod's config. */
    public static void debug(String message, Object... args) {
        // The config is read on every call, so a reload turns debug output on or off without a
        // restart.
        if (ConfigManager.get().logging.debug) {
            // The prefix becomes part of the format string, so {} placeholders in the message
            // still line up with args.
            LOGGER.info("[debug] " + message, args);
        }
    }
}
