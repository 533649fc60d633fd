// Stand-in for the host: Minecraft's UUIDUtil (UUID codecs).
package net.minecraft;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

public final class class_4844 {
    /** A UUID as four ints, most significant first. */
    public static final Codec<UUID> field_25122 = Codec.INT.listOf().xmap(
            ints -> new UUID((long) ints.get(0) << 32 | ints.get(1) & 0xFFFFFFFFL, (long) ints.get(2) << 32 | ints.get(3) & 0xFFFFFFFFL),
            uuid -> List.of((int) (uuid.getMostSignificantBits() >> 32), (int) uuid.getMostSignificantBits(),
                    (int) (uuid.getLeastSignificantBits() >> 32), (int) uuid.getLeastSignificantBits()));
    /** A UUID as its text form. */
    public static final Codec<UUID> field_41525 = Codec.STRING.xmap(UUID::fromString, UUID::toString);

    private class_4844() {
    }
}
