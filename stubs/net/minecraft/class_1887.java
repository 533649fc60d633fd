// Stand-in for the host: Minecraft's Enchantment (only its type is used).
package net.minecraft;

public final class class_1887 {
    private class_1887() {
    }
}
