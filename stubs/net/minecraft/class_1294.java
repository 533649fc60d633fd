// Stand-in for the host: Minecraft's MobEffects.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<?> field_5917 = new class_6880<>(class_5321.of("minecraft:mob_effect", "minecraft:haste"));

    private class_1294() {
    }
}
