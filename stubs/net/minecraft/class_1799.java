// Stand-in for the host: Minecraft's ItemStack (an item, a count and enchantment levels).
package net.minecraft;

import java.util.Map;

public record class_1799(class_1792 item, int count, Map<class_2960, Integer> enchantments) {
    public static final class_1799 field_8037 = new class_1799(null, 0, Map.of());

    /** is: whether the stack holds that item. */
    public boolean method_31574(class_1792 other) {
        return item == other && count > 0;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : count + " " + item;
    }
}
