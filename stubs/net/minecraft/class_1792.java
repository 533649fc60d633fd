// Stand-in for the host: Minecraft's Item (an item type, registered by id).
package net.minecraft;

public final class class_1792 {
    @Override
    public String toString() {
        return String.valueOf(class_7923.ITEM.method_10221(this));
    }
}
