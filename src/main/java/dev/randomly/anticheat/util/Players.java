/*
 * Looks up online players by name, maps names to UUIDs and checks name syntax. resolveUuid first
 * tries findOnline and only then falls back to a server-held name lookup. findOnline tries an
 * exact lookup before a case-insensitive scan of the player list.
 */
package dev.randomly.anticheat.util;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_11560;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class Players {
    private Players() {
    }

    public static Optional<class_3222> findOnline(MinecraftServer server, String name) {
        class_3222 exact = server.method_3760().method_14566(name);
        if (exact != null) {
            return Optional.of(exact);
        }
        String lower = name.toLowerCase(Locale.ROOT);
        // Fallback scan for names that differ only in case, e.g. "steve" matching a player named
        // "Steve"; the first match wins.
        for (class_3222 candidate : server.method_3760().method_14571()) {
            if (candidate.method_7334().name().equalsIgnoreCase(lower)) {
                return Optional.of(candidate);
            }
        }
        return Optional.empty();
    }

    public static Optional<UUID> resolveUuid(MinecraftServer server, String name) {
        Optional<class_3222> online = findOnline(server, name);
        if (online.isPresent()) {
            return Optional.of(online.get().method_5667());
        }
        // Used when no online player matches; returns empty if this lookup also finds nothing.
        return server.method_73550().comp_4407().method_14515(name).map(class_11560::comp_4422);
    }

    public static String nameOf(class_3222 player) {
        return player.method_7334().name();
    }

    /**
     * Accepts 1 to 16 ASCII letters, digits or underscores: "Steve_1" passes, while null, "" and
     * "a-b" fail.
     */
    public static boolean isValidPlayerName(String name) {
        if (name == null || name.length() < 1 || name.length() > 16) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!(c >= 'A' && c <= 'Z') && !(c >= 'a' && c <= 'z') && !(c >= '0' && c <= '9') && c != '_') {
                return false;
            }
        }
        return true;
    }
}
