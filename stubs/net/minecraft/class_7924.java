// Stand-in for the host: Minecraft's Registries (registry keys).
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1887>> field_41265 = class_5321.of("minecraft:root", "minecraft:enchantment");

    private class_7924() {
    }
}
