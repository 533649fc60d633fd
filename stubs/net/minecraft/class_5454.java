// Stand-in for the host: Minecraft's TeleportTransition (where an entity is sent).
package net.minecraft;

public record class_5454(class_3218 level, double x, double y, double z, float yaw, float pitch) {
}
