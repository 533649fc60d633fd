/*
 * Immutable record of one player's permanent ID, first-seen time in epoch milliseconds and first
 * username, with a codec for serializing it.
 */
package dev.randomly.anticheat.playerid;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.class_4844;

public record PlayerIdRecord(UUID uuid, int id, long firstSeenEpochMs, String firstUsername) {
    /**
     * Each of the four fields is required by name, so decoding fails for an entry missing any key.
     */
    public static final Codec<PlayerIdRecord> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            class_4844.field_25122.fieldOf("uuid").forGetter(PlayerIdRecord::uuid),
            Codec.INT.fieldOf("id").forGetter(PlayerIdRecord::id),
            Codec.LONG.fieldOf("firstSeenEpochMs").forGetter(PlayerIdRecord::firstSeenEpochMs),
            Codec.STRING.fieldOf("firstUsername").forGetter(PlayerIdRecord::firstUsername)
    ).apply(instance, PlayerIdRecord::new));
}
