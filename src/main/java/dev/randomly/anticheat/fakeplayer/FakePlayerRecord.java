/*
 * Holds one fake player's saved state as plain values, and CODEC maps each component to a field of
 * the same name. fieldOf makes every field required, so a stored entry missing any of them fails
 * to decode as a whole. The uuid goes through class_4844.field_25122, while the rest use the
 * built-in primitive and string codecs.
 */
package dev.randomly.anticheat.fakeplayer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.class_4844;

/** Persisted fake player description. Raw data only, never Minecraft objects. */
public record FakePlayerRecord(
        String name,
        UUID uuid,
        String skin,
        String dimension,
        double x,
        double y,
        double z,
        float yaw,
        float pitch,
        boolean showInTab
) {
    /**
     * The group entries must stay in component order, because FakePlayerRecord::new receives them
     * positionally.
     */
    public static final Codec<FakePlayerRecord> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("name").forGetter(FakePlayerRecord::name),
            class_4844.field_25122.fieldOf("uuid").forGetter(FakePlayerRecord::uuid),
            Codec.STRING.fieldOf("skin").forGetter(FakePlayerRecord::skin),
            Codec.STRING.fieldOf("dimension").forGetter(FakePlayerRecord::dimension),
            Codec.DOUBLE.fieldOf("x").forGetter(FakePlayerRecord::x),
            Codec.DOUBLE.fieldOf("y").forGetter(FakePlayerRecord::y),
            Codec.DOUBLE.fieldOf("z").forGetter(FakePlayerRecord::z),
            Codec.FLOAT.fieldOf("yaw").forGetter(FakePlayerRecord::yaw),
            Codec.FLOAT.fieldOf("pitch").forGetter(FakePlayerRecord::pitch),
            Codec.BOOL.fieldOf("showInTab").forGetter(FakePlayerRecord::showInTab)
    ).apply(instance, FakePlayerRecord::new));
}
