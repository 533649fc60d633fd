// Stand-in for the host: Minecraft's BuiltInRegistries (blocks and items, by id).
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>(class_2248::new);
    public static final class_2378<class_1792> ITEM = new class_2378<>(id -> new class_1792());

    private class_7923() {
    }
}
