/*
 * Tracks fake players in a concurrent map keyed by lower-cased name and runs their lifecycle.
 * create checks the config, the name and any clashes, then builds a ModFakePlayer with a
 * name-derived UUID and registers it through method_14570 with a FakeConnection. It then announces
 * the fake, persists it, and starts an asynchronous skin lookup whose result is applied on the
 * server thread. remove reverses this, onServerStarted rebuilds fakes from RacSavedData, and
 * onServerStopping saves and forgets them. Join and leave output is suppressed around each
 * registration and removal, and the flag is cleared in a finally block.
 */
package dev.randomly.anticheat.fakeplayer;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.fakeplayer.skin.SkinService;
import dev.randomly.anticheat.storage.RacSavedData;
import dev.randomly.anticheat.util.MessageSuppressor;
import dev.randomly.anticheat.util.Players;
import dev.randomly.anticheat.util.RacLogger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2703;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7828;
import net.minecraft.class_8792;
import net.minecraft.server.MinecraftServer;

/** Creates, removes and tracks fake players. */
public final class FakePlayerManager {
    /**
     * Keyed through key(), so "Bob" and "bob" share one entry; every lookup and removal must use
     * key() too.
     */
    private static final Map<String, ModFakePlayer> FAKE_PLAYERS = new ConcurrentHashMap<>();

    private FakePlayerManager() {
    }

    /**
     * Any ModFakePlayer counts as fake even after it has left the map. The map test only matters
     * for a class_3222 that is not a ModFakePlayer.
     */
    public static boolean isFake(class_3222 player) {
        // The map check matches the registered fake itself, so a real player who shares a fake's
        // name is not taken for it.
        return player instanceof ModFakePlayer || FAKE_PLAYERS.get(key(player.method_7334().name())) == player;
    }

    public static ModFakePlayer get(String name) {
        return FAKE_PLAYERS.get(key(name));
    }

    public static List<ModFakePlayer> all() {
        return new ArrayList<>(FAKE_PLAYERS.values());
    }

    /** @return null on success, an error message otherwise. */
    public static String create(class_3222 executor, String name, String skin) {
        // Each check returns a message for the command to show instead of throwing, and only a
        // fully created fake reaches the final null.
        if (!ConfigManager.get().fakePlayers.enabled) {
            return "Fake players are disabled in the configuration.";
        }
        if (!Players.isValidPlayerName(name)) {
            return "Fake player names must be 1-16 characters: letters, digits, underscore.";
        }
        if (FAKE_PLAYERS.containsKey(key(name))) {
            return "A fake player named " + name + " already exists.";
        }
        MinecraftServer server = executor.method_51469().method_8503();
        if (server == null) {
            return "Server is not available.";
        }
        // Fakes found here are skipped because clashes with them were already settled by the map
        // check above; only a real player blocks the name.
        if (Players.findOnline(server, name).filter(player -> !(player instanceof ModFakePlayer)).isPresent()) {
            return "A real player named " + name + " is online. Choose a different fake player name.";
        }

        // Deterministic UUID derived from the name, so the same name always maps to the same UUID.
        UUID uuid = UUID.nameUUIDFromBytes(
                ("randomly-anticheat-fake:" + name.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8));
        // Lower-casing before nameUUIDFromBytes gives Bob and bob the same UUID, while the profile
        // keeps the spelling as typed.
        GameProfile profile = new GameProfile(uuid, name);

        boolean showInTab = ConfigManager.get().fakePlayers.showInTab;
        ModFakePlayer fake = new ModFakePlayer(server, executor.method_51469(), profile, skin, showInTab);
        fake.method_5808(executor.method_23317(), executor.method_23318(), executor.method_23321(),
                executor.method_36454(), executor.method_36455());

        FakeConnection connection = new FakeConnection();
        class_8792 cookie = class_8792.method_53824(profile, false);
        boolean announce = ConfigManager.get().fakePlayers.joinLeaveMessages;
        // The flag wraps only method_14570, and the finally clears it even when that call throws.
        // The configured joinMessage is sent separately below, and only when joinLeaveMessages is
        // on.
        MessageSuppressor.suppressJoinLeave(true);
        try {
            // Registers the fake player like a normal login.
            server.method_3760().method_14570(connection, fake, cookie);
        } catch (Exception e) {
            RacLogger.error("Failed to create fake player {}: {}", name, e.toString());
            // On failure the fake never enters the map and nothing is persisted.
            return "Could not create fake player: " + e.getMessage();
        } finally {
            MessageSuppressor.clear();
        }

        FAKE_PLAYERS.put(key(name), fake);
        if (!showInTab) {
            // Players already online get this packet now; players who join later get one from
            // handleHumanJoin.
            hideFromTab(server, fake);
        }
        if (announce) {
            server.method_3760().method_43514(
                    class_2561.method_43470(ConfigManager.get().fakePlayers.joinMessage.formatted(name)), false);
        }
        // Runs before the skin lookup finishes, so the record stores the requested skin key, not
        // resolved textures.
        persist(server);

        // Skin loading is asynchronous and never blocks creation.
        SkinService.resolve(server, skin).thenAccept(property -> server.execute(() ->
                property.ifPresent(textures -> applySkin(fake, textures))));
        RacLogger.info("Fake player created: {} by {}", name, executor.method_7334().name());
        return null;
    }

    /** @return null on success, an error message otherwise. */
    public static String remove(MinecraftServer server, String name) {
        // Removing from the map first means a repeated call returns the not-found message, and a
        // later handleDisconnect for this fake finds nothing to remove.
        ModFakePlayer fake = FAKE_PLAYERS.remove(key(name));
        if (fake == null) {
            return "No fake player named " + name + " exists.";
        }
        // The fake's own name, not the typed or lower-cased key, goes into the messages below.
        name = fake.method_7334().name();
        boolean announce = ConfigManager.get().fakePlayers.joinLeaveMessages;
        MessageSuppressor.suppressJoinLeave(true);
        try {
            // Called with join/leave suppression on. The configured leaveMessage is sent
            // afterwards, and only when joinLeaveMessages is set.
            fake.field_13987.method_52396(class_2561.method_43470("Removed"));
        } finally {
            MessageSuppressor.clear();
        }
        if (announce) {
            server.method_3760().method_43514(
                    class_2561.method_43470(ConfigManager.get().fakePlayers.leaveMessage.formatted(name)), false);
        }
        persist(server);
        RacLogger.info("Fake player removed: {}", name);
        return null;
    }

    /**
     * Iterates a copy of the keys because remove changes the map; only removals that returned null
     * are counted.
     */
    public static int removeAll(MinecraftServer server) {
        int count = 0;
        for (String name : new ArrayList<>(FAKE_PLAYERS.keySet())) {
            if (remove(server, name) == null) {
                count++;
            }
        }
        return count;
    }

    /** @return null on success, an error message otherwise. */
    public static String teleportExecutorTo(class_3222 executor, String name) {
        ModFakePlayer fake = get(name);
        if (fake == null) {
            return "No fake player named " + name + " exists.";
        }
        // Unlike create, this path does not check fakePlayers.enabled, so existing fakes stay
        // reachable after the option is turned off.
        executor.method_48105(fake.method_51469(), fake.method_23317(), fake.method_23318(), fake.method_23321(),
                Set.of(), fake.method_36454(), fake.method_36455(), true);
        return null;
    }

    /** @return null on success, an error message otherwise. */
    public static String changeSkin(MinecraftServer server, String name, String skin) {
        ModFakePlayer fake = get(name);
        if (fake == null) {
            return "No fake player named " + name + " exists.";
        }
        // Returns success as soon as the lookup starts; an empty lookup result leaves the current
        // skin in place.
        SkinService.resolve(server, skin).thenAccept(property -> server.execute(() ->
                property.ifPresent(textures -> applySkin(fake, textures))));
        persist(server);
        return null;
    }

    /** Subtle idle head tilt so fakes look alive. Cheap and periodic. */
    public static void tickIdle(MinecraftServer server) {
        // Read on every call, so toggling idleHeadMovement takes effect at once. Each fake
        // throttles itself through its own counter in idleLook.
        if (!ConfigManager.get().fakePlayers.idleHeadMovement) {
            return;
        }
        for (ModFakePlayer fake : FAKE_PLAYERS.values()) {
            fake.idleLook();
        }
    }

    // ------------------------------------------------------------------ persistence

    public static void onServerStarted(MinecraftServer server) {
        if (!ConfigManager.get().fakePlayers.persist) {
            return;
        }
        // Iterates a copy of the saved list, and each record has its own try block, so one failed
        // restore is logged and the rest still load.
        for (FakePlayerRecord record : new ArrayList<>(RacSavedData.get(server).fakePlayers)) {
            // levelOf already falls back to class_1937.field_25179 for unknown dimensions, so this
            // skip only happens when that lookup also returns null.
            class_3218 level = levelOf(server, record.dimension());
            if (level == null) {
                continue; // No level to restore into; skip.
            }
            GameProfile profile = new GameProfile(record.uuid(), record.name());
            ModFakePlayer fake = new ModFakePlayer(server, level, profile, record.skin(), record.showInTab());
            fake.method_5808(record.x(), record.y(), record.z(), record.yaw(), record.pitch());
            MessageSuppressor.suppressJoinLeave(true);
            try {
                server.method_3760().method_14570(new FakeConnection(), fake, class_8792.method_53824(profile, false));
                // A record that fails to restore never enters the map, so the next persist, which
                // rebuilds the saved list from the map, drops it.
                FAKE_PLAYERS.put(key(record.name()), fake);
                if (!record.showInTab()) {
                    hideFromTab(server, fake);
                }
                SkinService.resolve(server, record.skin()).thenAccept(property ->
                        server.execute(() -> property.ifPresent(textures -> applySkin(fake, textures))));
            } catch (Exception e) {
                RacLogger.warn("Could not restore fake player {}: {}", record.name(), e.toString());
            } finally {
                MessageSuppressor.clear();
            }
        }
    }

    public static void onServerStopping(MinecraftServer server) {
        // Saves the current fakes when persistence is on, then forgets them.
        persist(server);
        // Cleared after persist because persist reads the map.
        FAKE_PLAYERS.clear();
    }

    // ------------------------------------------------------------------ join / tab handling

    /** Called when a real player finishes joining: hide unlisted fakes from their tab list. */
    public static void handleHumanJoin(MinecraftServer server, class_3222 player) {
        // Only real players are sent the class_7828 packets below.
        if (isFake(player)) {
            return;
        }
        for (ModFakePlayer fake : FAKE_PLAYERS.values()) {
            if (!fake.listedInTab()) {
                player.field_13987.method_14364(new class_7828(List.of(fake.method_5667())));
            }
        }
    }

    public static void handleDisconnect(class_3222 player) {
        // Uses the lower-cased profile name, the same key create stored. No persist follows, so
        // the saved list keeps the entry until the next persist.
        if (player instanceof ModFakePlayer) {
            FAKE_PLAYERS.remove(key(player.method_7334().name()));
        }
    }

    // ------------------------------------------------------------------ internals

    private static void applySkin(ModFakePlayer fake, Property textures) {
        // Every caller reaches this through server.execute, so it runs on the server thread.
        SkinService.apply(fake.method_7334(), textures);
        // Re-send the refreshed profile to every client when the fake is listed.
        MinecraftServer server = fake.method_51469().method_8503();
        if (server != null && fake.listedInTab()) {
            server.method_3760().method_14581(class_2703.method_43886(List.of(fake)));
        }
    }

    private static void hideFromTab(MinecraftServer server, ModFakePlayer fake) {
        server.method_3760().method_14581(new class_7828(List.of(fake.method_5667())));
    }

    private static void persist(MinecraftServer server) {
        if (!ConfigManager.get().fakePlayers.persist) {
            return;
        }
        RacSavedData data = RacSavedData.get(server);
        // The saved list is rebuilt wholesale from the map on each call, so anything no longer in
        // the map is dropped from it.
        data.fakePlayers.clear();
        for (ModFakePlayer fake : FAKE_PLAYERS.values()) {
            data.fakePlayers.add(new FakePlayerRecord(
                    fake.method_7334().name(),
                    fake.method_5667(),
                    fake.skinKey(),
                    fake.method_51469().method_27983().method_29177().toString(),
                    fake.method_23317(),
                    fake.method_23318(),
                    fake.method_23321(),
                    fake.method_36454(),
                    fake.method_36455(),
                    fake.listedInTab()));
        }
        data.mark();
    }

    private static class_3218 levelOf(MinecraftServer server, String dimension) {
        // A null from method_12829 and a dimension with no matching level in method_3738 both fall
        // back to method_3847 with class_1937.field_25179.
        class_2960 location = class_2960.method_12829(dimension);
        if (location == null) {
            return server.method_3847(class_1937.field_25179);
        }
        for (class_3218 level : server.method_3738()) {
            if (level.method_27983().method_29177().equals(location)) {
                return level;
            }
        }
        return server.method_3847(class_1937.field_25179);
    }

    private static String key(String name) {
        // Locale.ROOT keeps the result the same on every server locale; under Turkish rules, for
        // example, "I" would otherwise lower-case to a dotless ı.
        return name.toLowerCase(Locale.ROOT);
    }
}
