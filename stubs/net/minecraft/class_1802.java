// Stand-in for the host: Minecraft's Items.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8626 = class_7923.ITEM.get("minecraft:tnt");
    public static final class_1792 field_8884 = class_7923.ITEM.get("minecraft:flint_and_steel");
    public static final class_1792 field_8814 = class_7923.ITEM.get("minecraft:fire_charge");

    private class_1802() {
    }
}
