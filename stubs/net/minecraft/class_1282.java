// Stand-in for the host: Minecraft's DamageSource.
package net.minecraft;

public final class class_1282 {
}
