// Stand-in for the host: DataFixerUpper's MapCodec (reads and writes one named field of a Gson JSON object).
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public interface MapCodec<A> {
    /** Writes this field of {@code value} into {@code object}. */
    void encodeInto(A value, JsonObject object);

    /** Reads this field from {@code object}; throws IllegalArgumentException when it does not fit. */
    A decodeFrom(JsonObject object);

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
