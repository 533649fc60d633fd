// Stand-in for the host: Minecraft's RegistryAccess (registries by key).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_5455 {
    private final Map<class_5321<?>, class_2378<?>> registries = new HashMap<>();

    /** lookupOrThrow: registries of values that are only referred to by key, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> class_2378<T> method_30530(class_5321<class_2378<T>> key) {
        // Never throws and every value is null here, while Minecraft throws for a missing
        // registry.
        return (class_2378<T>) registries.computeIfAbsent(key, k -> new class_2378<T>(id -> null));
    }
}
