// Stand-in for the host: Minecraft's ClientboundPlayerInfoUpdatePacket.
package net.minecraft;

import java.util.Collection;
import java.util.List;

public record class_2703(List<String> entries) implements class_2596<Object> {
    /** createPlayerInitializing: adds the players (name, id and profile properties) to the tab list. */
    public static class_2703 method_43886(Collection<class_3222> players) {
        return new class_2703(players.stream().map(player -> player.method_7334().name() + " " + player.method_5667()
                + (player.method_7334().properties().isEmpty() ? "" : " " + player.method_7334().properties())).toList());
    }

    @Override
    public String toString() {
        return "packet: player-info add " + entries;
    }
}
