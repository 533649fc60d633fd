// Stand-in for the host: Minecraft's CommandSourceStack (who runs a command, with a permission level).
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public final class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;

    /** A player's source, or the console's when player is null. */
    public class_2168(MinecraftServer server, class_3222 player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    /** sendSuccess */
    public void method_9226(Supplier<class_2561> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored here, while the game also tells other operators when it is
        // true.
        send(message.get());
    }

    /** sendFailure */
    public void method_9213(class_2561 message) {
        send(message);
    }

    /** getPlayerOrException */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /** getPlayer: null for the console. */
    public class_3222 method_44023() {
        return player;
    }

    /** getEntity: the player, the only entity that runs commands here; null for the console. */
    public class_1297 method_9228() {
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /** getOnlinePlayerNames */
    public Collection<String> method_9262() {
        return server.method_3760().method_14571().stream().map(online -> online.method_7334().name()).toList();
    }

    private void send(class_2561 message) {
        if (player != null) {
            player.method_64398(message);
        } else {
            System.out.println("[console] " + message.getString());
        }
    }
}
