// Stand-in for the host: Minecraft's Abilities (mayfly and flying).
package net.minecraft;

public final class class_1656 {
    public boolean field_7478;
    public boolean field_7479;
}
