// Stand-in for the host: Minecraft's Registry (values by id, created on first use of an id).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class class_2378<T> {
    private final Function<class_2960, T> factory;
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    public class_2378(Function<class_2960, T> factory) {
        this.factory = factory;
    }

    /** The value for an id ("minecraft:stone" or "stone"), made on first use. */
    public T get(String id) {
        class_2960 location = class_2960.method_12829(id);
        if (location == null) {
            throw new IllegalArgumentException("Invalid id: " + id);
        }
        return byId.computeIfAbsent(location, key -> {
            T value = factory.apply(key);
            ids.put(value, key);
            return value;
        });
    }

    /** getKey: the id of a registered value. */
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    /** getOrThrow: the holder for a key. */
    public class_6880<T> method_46747(class_5321<T> key) {
        // Never throws here, while Minecraft throws when the key is not registered.
        return new class_6880<>(key);
    }
}
