/*
 * Immutable snapshot of one flagged evaluation: who was scored, when, where and for which ore,
 * plus the score, level, confidence and reasons, with a codec for serializing it.
 */
package dev.randomly.anticheat.anticheat.history;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.UUID;

public record SuspicionRecord(
        UUID playerUuid,
        String playerName,
        int playerId,
        long timestamp,
        String dimension,
        double x,
        double y,
        double z,
        String ore,
        int quantity,
        int windowSeconds,
        int score,
        String level,
        String confidence,
        List<String> reasons
) {
    /**
     * Each component maps to a field of the same name, and the group order must match the
     * constructor parameter order because apply passes SuspicionRecord::new. All fields use
     * fieldOf, so decoding fails if any one is absent. The group holds 15 fields, one short of the
     * 16 that RecordCodecBuilder's group accepts.
     */
    public static final Codec<SuspicionRecord> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            net.minecraft.class_4844.field_25122.fieldOf("playerUuid").forGetter(SuspicionRecord::playerUuid),
            Codec.STRING.fieldOf("playerName").forGetter(SuspicionRecord::playerName),
            Codec.INT.fieldOf("playerId").forGetter(SuspicionRecord::playerId),
            Codec.LONG.fieldOf("timestamp").forGetter(SuspicionRecord::timestamp),
            Codec.STRING.fieldOf("dimension").forGetter(SuspicionRecord::dimension),
            Codec.DOUBLE.fieldOf("x").forGetter(SuspicionRecord::x),
            Codec.DOUBLE.fieldOf("y").forGetter(SuspicionRecord::y),
            Codec.DOUBLE.fieldOf("z").forGetter(SuspicionRecord::z),
            Codec.STRING.fieldOf("ore").forGetter(SuspicionRecord::ore),
            Codec.INT.fieldOf("quantity").forGetter(SuspicionRecord::quantity),
            Codec.INT.fieldOf("windowSeconds").forGetter(SuspicionRecord::windowSeconds),
            Codec.INT.fieldOf("score").forGetter(SuspicionRecord::score),
            Codec.STRING.fieldOf("level").forGetter(SuspicionRecord::level),
            Codec.STRING.fieldOf("confidence").forGetter(SuspicionRecord::confidence),
            Codec.STRING.listOf().fieldOf("reasons").forGetter(SuspicionRecord::reasons)
    ).apply(instance, SuspicionRecord::new));
}
