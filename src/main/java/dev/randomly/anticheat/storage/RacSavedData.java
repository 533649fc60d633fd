/*
 * Holds the mod's saved state (a player id counter, the first player's UUID, player records,
 * admin, fly, notify and vanished sets, suspicion history and fake player records) and converts it
 * to and from a codec. On load, CODEC decodes each field with a default and passes the values to
 * fromCodec, which fills a fresh instance; on save, each getter copies a live collection. get
 * looks the instance up through the world from class_1937.field_25179, or falls back to a
 * temporary one. Callers change the public fields directly and then call mark.
 */
package dev.randomly.anticheat.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.randomly.anticheat.anticheat.history.SuspicionRecord;
import dev.randomly.anticheat.fakeplayer.FakePlayerRecord;
import dev.randomly.anticheat.playerid.PlayerIdRecord;
import dev.randomly.anticheat.util.RacLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_4844;
import net.minecraft.server.MinecraftServer;

public final class RacSavedData extends class_18 {
    public static final String ID = "randomly_anticheat";

    /**
     * Starts at 1, and fromCodec clamps decoded values below 1 back to 1.
     */
    public int nextPlayerId = 1;
    public UUID firstPlayerUuid;
    /**
     * Keyed by each record's uuid(), but encoded as a plain list of the values, so the map is
     * rebuilt from those UUIDs on load.
     */
    public final Map<UUID, PlayerIdRecord> players = new HashMap<>();
    public final Set<UUID> antiCheatAdmins = new HashSet<>();
    public final Map<UUID, Boolean> fly = new HashMap<>();
    public final Set<UUID> notify = new HashSet<>();
    public final Set<UUID> vanished = new HashSet<>();
    public final List<SuspicionRecord> history = new ArrayList<>();
    public final List<FakePlayerRecord> fakePlayers = new ArrayList<>();

    /**
     * Every field is optional with an empty or 1 default, so data missing any field still decodes.
     * The getters copy through List.copyOf and Map.copyOf, which reject null elements, keys and
     * values, so the collections must never hold null. Sets are written in HashSet iteration
     * order, so the saved order of those lists has no meaning.
     */
    public static final Codec<RacSavedData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("nextPlayerId", 1).forGetter(data -> data.nextPlayerId),
            class_4844.field_25122.optionalFieldOf("firstPlayerUuid").forGetter(data -> Optional.ofNullable(data.firstPlayerUuid)),
            Codec.list(PlayerIdRecord.CODEC).optionalFieldOf("players", List.of()).forGetter(data -> List.copyOf(data.players.values())),
            class_4844.field_41525.listOf().optionalFieldOf("antiCheatAdmins", List.of()).forGetter(data -> List.copyOf(data.antiCheatAdmins)),
            Codec.unboundedMap(class_4844.field_41525, Codec.BOOL).optionalFieldOf("fly", Map.of()).forGetter(data -> Map.copyOf(data.fly)),
            class_4844.field_41525.listOf().optionalFieldOf("notify", List.of()).forGetter(data -> List.copyOf(data.notify)),
            class_4844.field_41525.listOf().optionalFieldOf("vanished", List.of()).forGetter(data -> List.copyOf(data.vanished)),
            Codec.list(SuspicionRecord.CODEC).optionalFieldOf("history", List.of()).forGetter(data -> List.copyOf(data.history)),
            Codec.list(FakePlayerRecord.CODEC).optionalFieldOf("fakePlayers", List.of()).forGetter(data -> List.copyOf(data.fakePlayers))
    ).apply(instance, RacSavedData::fromCodec));

    /**
     * Binds ID, the no-argument constructor used when nothing is stored yet, and CODEC; get passes
     * this to method_17924.
     */
    public static final class_10741<RacSavedData> TYPE =
            new class_10741(ID, RacSavedData::new, CODEC, null);

    /**
     * The parameters must keep the same order and types as the fields in CODEC's group, because
     * apply passes them by position.
     */
    private static RacSavedData fromCodec(
            int nextPlayerId,
            Optional<UUID> firstPlayerUuid,
            List<PlayerIdRecord> players,
            List<UUID> antiCheatAdmins,
            Map<UUID, Boolean> fly,
            List<UUID> notify,
            List<UUID> vanished,
            List<SuspicionRecord> history,
            List<FakePlayerRecord> fakePlayers
    ) {
        RacSavedData data = new RacSavedData();
        // A stored 0 or -5 loads as 1, so the counter never starts below its initial value.
        data.nextPlayerId = Math.max(1, nextPlayerId);
        data.firstPlayerUuid = firstPlayerUuid.orElse(null);
        for (PlayerIdRecord record : players) {
            // If two records share a UUID, the later one in the list replaces the earlier.
            data.players.put(record.uuid(), record);
        }
        data.antiCheatAdmins.addAll(antiCheatAdmins);
        data.fly.putAll(fly);
        data.notify.addAll(notify);
        data.vanished.addAll(vanished);
        data.history.addAll(history);
        data.fakePlayers.addAll(fakePlayers);
        return data;
    }

    public static RacSavedData get(MinecraftServer server) {
        class_3218 world = server.method_3847(class_1937.field_25179);
        // Each fallback call returns a new empty instance that get cannot find again, so changes
        // made to it are not kept.
        if (world == null) {
            RacLogger.warn("Overworld was not available; using temporary in-memory data.");
            return new RacSavedData();
        }
        return world.method_17983().method_17924(TYPE);
    }

    /**
     * Call this after changing any field, as VanishService.persistIfNeeded does, so the change
     * goes through method_80.
     */
    public void mark() {
        method_80();
    }
}
