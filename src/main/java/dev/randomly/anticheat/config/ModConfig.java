/*
 * Mirrors the JSON file: each public field is a key of the same name, and each nested static class
 * is a sub-object whose field initializers are the defaults. Gson fills the fields by reflection,
 * so renaming one changes its key, and existing files then fall back to the default for it. The
 * two ore factories return a fresh mutable list on every call, so no two instances share an ore
 * list.
 */
package dev.randomly.anticheat.config;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Plain data holder for the JSON config. All fields public, all defaults set here. */
public final class ModConfig {

    public General general = new General();
    public Permissions permissions = new Permissions();
    public PlayerId playerId = new PlayerId();
    public Vanish vanish = new Vanish();
    public Fly fly = new Fly();
    public AntiCheat antiCheat = new AntiCheat();
    public Notifications notifications = new Notifications();
    public Spy spy = new Spy();
    public FakePlayers fakePlayers = new FakePlayers();
    public Skins skins = new Skins();
    public Logging logging = new Logging();
    public Debug debug = new Debug();

    public static final class General {
        public boolean enabled = true;
    }

    public static final class Permissions {
        /** UUID of the server owner, if known. */
        public String ownerUuid = "";
        /** Nickname of the server owner. */
        public String ownerUsername = "example_owner";
        /** Grant the first player to ever join the server the admin role. */
        public boolean firstPlayerIsAdmin = true;

        /**
         * Collapses three cases into one null result: ownerUuid is null, blank, or not parsable by
         * UUID.fromString. Surrounding spaces from a hand edit are trimmed first, so they do not
         * make a valid UUID fail.
         */
        public UUID parsedOwnerUuid() {
            if (ownerUuid == null || ownerUuid.isBlank()) {
                return null;
            }
            try {
                return UUID.fromString(ownerUuid.trim());
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }
    }

    public static final class PlayerId {
        public boolean enabled = true;
    }

    public static final class Vanish {
        public boolean enabled = true;
        public boolean hideFromTab = true;
        public boolean persist = false;
        /** Announce a fake "left the game" message when a player vanishes. */
        public boolean fakeLeaveMessage = true;

        public boolean allowBlockInteraction = false;
        public boolean allowEntityInteraction = false;
        public boolean allowAttacking = false;
        public boolean allowMobTargeting = false;
        public boolean allowPickup = false;
        public boolean allowDropping = false;
        public boolean hideDeathMessages = true;
        public boolean hideFromSelectors = true;
    }

    public static final class Fly {
        public boolean enabled = true;
        public boolean persist = true;
    }

    public static final class AntiCheat {
        public boolean enabled = true;
        public int notificationCooldownSeconds = 60;
        public int historySize = 100;
        public int windowSeconds = 360;
        public int aggregationIntervalSeconds = 5;

        public int lowMax = 39;
        public int mediumMax = 69;
        public int highMax = 89;

        /**
         * Filled from the factories here and again by ConfigManager.fillNulls when the file leaves
         * either list null or empty, so an empty JSON array still ends up as the default list.
         */
        public List<String> ores = defaultOres();
        public List<String> valuableOres = defaultValuableOres();
        /**
         * List.of is immutable, so this default cannot be changed in place; a list read from the
         * file replaces it with a mutable one.
         */
        public List<String> exemptGameModes = List.of("creative", "spectator");
        public List<String> exemptWorlds = new ArrayList<>();
        public List<String> exemptPlayerUuids = new ArrayList<>();

        public int diamondAlertCount = 12;
        /**
         * A fraction, not a percentage: 0.12 stands for twelve percent.
         */
        public double valuableRatioAlert = 0.12;
    }

    public static final class Notifications {
        /** Master switch for notifications. */
        public boolean enabled = true;
    }

    public static final class Spy {
        public boolean enabled = true;
        /** Game mode used while observing. */
        public String observeGameMode = "spectator";
        public boolean actionBar = true;
        public boolean bossBar = true;
        public boolean showTarget = true;
        public boolean showPlayerId = true;
        public boolean showSuspicion = true;
        public boolean showDimension = true;
        public boolean showRecentActivity = true;
        public boolean showConfidence = true;
        /** Re-apply spectated player every this many ticks. */
        public int followIntervalTicks = 40;
    }

    public static final class FakePlayers {
        public boolean enabled = true;
        public boolean showInTab = true;
        public boolean joinLeaveMessages = true;
        /** Off by default: persisting fake players across restarts is opt-in. */
        public boolean persist = false;
        public boolean idleHeadMovement = true;
        /**
         * FakePlayerManager passes these to String.formatted with the fake's name as the only
         * argument, so Bob gives "Bob joined the game". A second %s would make formatted throw
         * when the message is announced.
         */
        public String joinMessage = "%s joined the game";
        public String leaveMessage = "%s left the game";
    }

    public static final class Skins {
        public int timeoutMs = 8000;
        public int maxBytes = 1_000_000;
        public boolean cache = true;
    }

    public static final class Logging {
        public boolean debug = false;
    }

    public static final class Debug {
        public boolean enabled = false;
    }

    /**
     * Namespaced ids for the plain, deepslate and nether variants. A new ArrayList wraps List.of
     * so callers and Gson can modify the result.
     */
    public static List<String> defaultOres() {
        return new ArrayList<>(List.of(
                "minecraft:coal_ore", "minecraft:deepslate_coal_ore",
                "minecraft:iron_ore", "minecraft:deepslate_iron_ore",
                "minecraft:copper_ore", "minecraft:deepslate_copper_ore",
                "minecraft:gold_ore", "minecraft:deepslate_gold_ore",
                "minecraft:redstone_ore", "minecraft:deepslate_redstone_ore",
                "minecraft:lapis_ore", "minecraft:deepslate_lapis_ore",
                "minecraft:diamond_ore", "minecraft:deepslate_diamond_ore",
                "minecraft:emerald_ore", "minecraft:deepslate_emerald_ore",
                "minecraft:ancient_debris", "minecraft:nether_gold_ore", "minecraft:nether_quartz_ore"
        ));
    }

    /**
     * Every entry here is also in defaultOres. gold_ore and deepslate_gold_ore count as valuable,
     * while nether_gold_ore does not.
     */
    public static List<String> defaultValuableOres() {
        return new ArrayList<>(List.of(
                "minecraft:diamond_ore", "minecraft:deepslate_diamond_ore",
                "minecraft:emerald_ore", "minecraft:deepslate_emerald_ore",
                "minecraft:ancient_debris", "minecraft:gold_ore", "minecraft:deepslate_gold_ore"
        ));
    }
}
