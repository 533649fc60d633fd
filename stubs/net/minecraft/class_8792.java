// Stand-in for the host: Minecraft's CommonListenerCookie.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * Lacks the game's latency and client-information fields.
 */
public record class_8792(GameProfile gameProfile, boolean transferred) {
    public static class_8792 method_53824(GameProfile profile, boolean transferred) {
        return new class_8792(profile, transferred);
    }
}
