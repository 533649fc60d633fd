// Stand-in for the host: Minecraft's ResourceLocation (a namespace:path id).
package net.minecraft;

public record class_2960(String namespace, String path) {
    /** tryParse: null when the text is not a valid id; a bare path takes the minecraft namespace. */
    public static class_2960 method_12829(String text) {
        int colon = text.indexOf(':');
        // A leading colon gives null here, while Minecraft reads ":path" as minecraft:path.
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = text.substring(colon + 1);
        if (namespace.isEmpty() || path.isEmpty() || !namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            return null;
        }
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
