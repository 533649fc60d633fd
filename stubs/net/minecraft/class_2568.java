// Stand-in for the host: Minecraft's HoverEvent.
package net.minecraft;

public interface class_2568 {
    /** ShowText */
    record class_10613(class_2561 text) implements class_2568 {
    }
}
