// Stand-in for the host: Minecraft's ClientboundPlayerInfoRemovePacket.
package net.minecraft;

import java.util.List;
import java.util.UUID;

/**
 * Unlike the game's packet, this record has no codec or handler.
 */
public record class_7828(List<UUID> profileIds) implements class_2596<Object> {
    @Override
    public String toString() {
        return "packet: player-info remove " + profileIds;
    }
}
