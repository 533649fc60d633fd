// Stand-in for the host: Minecraft's EnchantmentHelper.
package net.minecraft;

public final class class_1890 {
    private class_1890() {
    }

    /** getItemEnchantmentLevel: the level of that enchantment on the stack, 0 when absent. */
    public static int method_8225(class_6880<class_1887> enchantment, class_1799 stack) {
        return stack.enchantments().getOrDefault(enchantment.key().method_29177(), 0);
    }
}
