// Stand-in for the host: Minecraft's BossEvent (colour and overlay kinds).
package net.minecraft;

public abstract class class_1259 {
    /** BossBarColor */
    public enum class_1260 {
        field_5783
    }

    /** BossBarOverlay */
    public enum class_1261 {
        field_5795
    }
}
