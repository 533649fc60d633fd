// Stand-in for the host: DataFixerUpper's Codec (encodes values to and from Gson JSON).
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * Encodes and decodes Gson JSON directly and throws IllegalArgumentException on any mismatch,
 * where DataFixerUpper's codecs go through DynamicOps and report errors in a DataResult.
 */
public interface Codec<A> {
    Codec<String> STRING = of("a string", JsonPrimitive::new, json -> primitive(json, "a string", true).getAsString());
    /**
     * DataFixerUpper reads any JSON number for INT and LONG and narrows it with Number.intValue or
     * longValue, so 1.5 reads as 1; this stub rejects any fraction or out-of-range value instead.
     */
    Codec<Integer> INT = of("an int", JsonPrimitive::new, json -> (int) whole(json, "an int", Integer.MIN_VALUE, Integer.MAX_VALUE));
    Codec<Long> LONG = of("a long", JsonPrimitive::new, json -> whole(json, "a long", Long.MIN_VALUE, Long.MAX_VALUE));
    Codec<Double> DOUBLE = of("a double", JsonPrimitive::new, json -> number(json, "a double").getAsDouble());
    Codec<Float> FLOAT = of("a float", JsonPrimitive::new, json -> number(json, "a float").getAsFloat());
    Codec<Boolean> BOOL = of("a boolean", JsonPrimitive::new, json -> {
        JsonPrimitive p = primitive(json, "a boolean", false);
        if (!p.isBoolean()) {
            throw new IllegalArgumentException("Not a boolean: " + json);
        }
        return p.getAsBoolean();
    });

    JsonElement encode(A value);

    A decode(JsonElement json);

    static <A> Codec<List<A>> list(Codec<A> element) {
        return of("a list", values -> {
            JsonArray array = new JsonArray();
            for (A value : values) {
                array.add(element.encode(value));
            }
            return array;
        }, json -> {
            if (json == null || !json.isJsonArray()) {
                throw new IllegalArgumentException("Not a list: " + json);
            }
            List<A> result = new ArrayList<>();
            for (JsonElement item : json.getAsJsonArray()) {
                result.add(element.decode(item));
            }
            return result;
        });
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> key, Codec<V> value) {
        return of("a map", map -> {
            JsonObject object = new JsonObject();
            for (Map.Entry<K, V> entry : map.entrySet()) {
                JsonElement k = key.encode(entry.getKey());
                if (!k.isJsonPrimitive() || !k.getAsJsonPrimitive().isString()) {
                    throw new IllegalArgumentException("Map key does not encode to a string: " + k);
                }
                object.add(k.getAsString(), value.encode(entry.getValue()));
            }
            return object;
        }, json -> {
            if (json == null || !json.isJsonObject()) {
                throw new IllegalArgumentException("Not a map: " + json);
            }
            Map<K, V> result = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                result.put(key.decode(new JsonPrimitive(entry.getKey())), value.decode(entry.getValue()));
            }
            return result;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public void encodeInto(A value, JsonObject object) {
                if (value == null) {
                    throw new IllegalArgumentException("Field " + name + " is null");
                }
                object.add(name, codec.encode(value));
            }

            @Override
            public A decodeFrom(JsonObject object) {
                if (!object.has(name)) {
                    throw new IllegalArgumentException("No key " + name);
                }
                return codec.decode(object.get(name));
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public void encodeInto(Optional<A> value, JsonObject object) {
                if (value != null && value.isPresent()) {
                    object.add(name, codec.encode(value.get()));
                }
            }

            @Override
            public Optional<A> decodeFrom(JsonObject object) {
                JsonElement json = object.get(name);
                return json == null || json.isJsonNull() ? Optional.empty() : Optional.of(codec.decode(json));
            }
        };
    }

    /**
     * DataFixerUpper leaves the field out when the value equals the default; this stub writes it
     * whenever the value is not null, so defaults appear in the output.
     */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> inner = optionalFieldOf(name);
        return new MapCodec<>() {
            @Override
            public void encodeInto(A value, JsonObject object) {
                inner.encodeInto(Optional.ofNullable(value), object);
            }

            @Override
            public A decodeFrom(JsonObject object) {
                return inner.decodeFrom(object).orElse(defaultValue);
            }
        };
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> codec = this;
        return of("a value", value -> codec.encode(from.apply(value)), json -> to.apply(codec.decode(json)));
    }

    private static <A> Codec<A> of(String what, Function<? super A, ? extends JsonElement> encoder,
                                   Function<? super JsonElement, ? extends A> decoder) {
        return new Codec<>() {
            @Override
            public JsonElement encode(A value) {
                if (value == null) {
                    throw new IllegalArgumentException("Cannot encode null as " + what);
                }
                return encoder.apply(value);
            }

            @Override
            public A decode(JsonElement json) {
                return decoder.apply(json);
            }
        };
    }

    private static JsonPrimitive primitive(JsonElement json, String what, boolean string) {
        if (json == null || !json.isJsonPrimitive() || (string && !json.getAsJsonPrimitive().isString())) {
            throw new IllegalArgumentException("Not " + what + ": " + json);
        }
        return json.getAsJsonPrimitive();
    }

    private static JsonPrimitive number(JsonElement json, String what) {
        JsonPrimitive p = primitive(json, what, false);
        if (!p.isNumber()) {
            throw new IllegalArgumentException("Not " + what + ": " + json);
        }
        return p;
    }

    private static long whole(JsonElement json, String what, long min, long max) {
        JsonPrimitive p = number(json, what);
        try {
            long value = new BigDecimal(p.getAsString()).longValueExact();
            if (value >= min && value <= max) {
                return value;
            }
        } catch (ArithmeticException | NumberFormatException e) {
            // falls through to the error below
        }
        throw new IllegalArgumentException("Not " + what + ": " + json);
    }
}
