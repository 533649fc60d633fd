// Stand-in for the host: Minecraft's PlayerList (the online players, logins and broadcasts).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public final class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** getPlayerByName: the exact name. */
    public class_3222 method_14566(String name) {
        for (class_3222 player : players) {
            // Compares case-sensitively, unlike the game's PlayerList, which ignores case when
            // matching names.
            if (player.method_7334().name().equals(name)) {
                return player;
            }
        }
        return null;
    }

    /** placeNewPlayer: the login of a player, as the game does it. */
    public void method_14570(class_2535 connection, class_3222 player, class_8792 cookie) {
        player.field_13987 = new class_3244(server, connection, player);
        server.nameCache().add(player.method_7334().name(), player.method_5667());
        // Not coloured yellow, as the game's join message is.
        method_43514(class_2561.method_43469("multiplayer.player.joined", player.method_5476()), false);
        players.add(player);
        player.method_51469().addEntity(player);
        method_14581(class_2703.method_43886(List.of(player)));
        player.field_13987.method_14364(class_2703.method_43886(players));
        player.method_7336(player.field_13974.method_14257());
        // Passes null for the packet sender, which Fabric supplies in the game.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, server);
    }

    public void remove(class_3222 player) {
        players.remove(player);
        player.method_51469().removeEntity(player);
        method_14581(new class_7828(List.of(player.method_5667())));
    }

    /** broadcastAll */
    public void method_14581(class_2596<?> packet) {
        for (class_3222 player : List.copyOf(players)) {
            player.field_13987.method_14364(packet);
        }
    }

    /** broadcastSystemMessage: to every online player. */
    public void method_43514(class_2561 message, boolean overlay) {
        for (class_3222 player : List.copyOf(players)) {
            player.method_7353(message, overlay);
        }
    }
}
