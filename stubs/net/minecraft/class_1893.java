// Stand-in for the host: Minecraft's Enchantments (keys).
package net.minecraft;

public final class class_1893 {
    public static final class_5321<class_1887> field_9130 = class_5321.of("minecraft:enchantment", "minecraft:fortune");
    public static final class_5321<class_1887> field_9099 = class_5321.of("minecraft:enchantment", "minecraft:silk_touch");

    private class_1893() {
    }
}
