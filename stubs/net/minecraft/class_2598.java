// Stand-in for the host: Minecraft's PacketFlow.
package net.minecraft;

public enum class_2598 {
    field_11941, field_11942
}
