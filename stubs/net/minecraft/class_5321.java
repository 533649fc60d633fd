// Stand-in for the host: Minecraft's ResourceKey (a registry id plus a location).
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 location) {
    public static <T> class_5321<T> of(String registry, String location) {
        return new class_5321<>(class_2960.method_12829(registry), class_2960.method_12829(location));
    }

    public class_2960 method_29177() {
        return location;
    }
}
