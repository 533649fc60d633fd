// Stand-in for the host: Minecraft's Holder (a registered value, known here by its key).
package net.minecraft;

public record class_6880<T>(class_5321<T> key) {
}
