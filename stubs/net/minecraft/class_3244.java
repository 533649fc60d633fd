// Stand-in for the host: Minecraft's ServerGamePacketListenerImpl (a player's connection handler).
package net.minecraft;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public final class class_3244 {
    private final MinecraftServer server;
    private final class_2535 connection;
    private final class_3222 player;

    public class_3244(MinecraftServer server, class_2535 connection, class_3222 player) {
        this.server = server;
        this.connection = connection;
        this.player = player;
    }

    public class_3222 method_32311() {
        return player;
    }

    public void method_14364(class_2596<?> packet) {
        connection.method_10743(packet);
    }

    /** disconnect: as in the game, DISCONNECT fires first, then the leave line is broadcast, then the player is removed. */
    public void method_52396(class_2561 reason) {
        // The reason is never sent here, while Minecraft sends it to the client first.
        if (!connection.method_10758()) {
            return;
        }
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, server);
        server.method_3760().method_43514(class_2561.method_43469("multiplayer.player.left", player.method_5476()), false);
        server.method_3760().remove(player);
        connection.method_10768();
    }
}
