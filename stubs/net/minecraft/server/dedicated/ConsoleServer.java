// Stand-in for the host: Minecraft's dedicated server, run from console lines on standard input (see README).
package net.minecraft.server.dedicated;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2535;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_8791;
import net.minecraft.class_8792;
import net.minecraft.server.MinecraftServer;

public final class ConsoleServer {
    private final MinecraftServer server;

    private ConsoleServer(MinecraftServer server) {
        this.server = server;
    }

    /** args[0]: the run folder (config/ and world/ live there). */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of(args[0]));
        server.createCommands();
        // The game fires SERVER_STARTING before this; the stub fires only SERVER_STARTED.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        ConsoleServer console = new ConsoleServer(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            line = line.stripLeading();
            try {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    console.run(line);
                }
            } catch (RuntimeException e) {
                System.out.println("[console] error: " + e);
            }
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        server.stop();
    }

    private void run(String line) throws Exception {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "leave" -> player(words[1]).field_13987.method_52396(net.minecraft.class_2561.method_43470("Disconnected"));
            case "tick" -> {
                // The game ticks about twenty times a second on its own thread; here time moves
                // only when a tick line asks for it.
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    server.tick();
                }
            }
            case "wait" -> Thread.sleep(Long.parseLong(words[1]));
            case "setblock" -> server.method_3847(class_1937.field_25179).setBlock(pos(words, 1), block(words[4]));
            default -> {
                if (words[0].startsWith("@")) {
                    playerLine(player(words[0].substring(1)), line.substring(words[0].length()).stripLeading());
                } else {
                    command(new class_2168(server, null, 4), line.trim());
                }
            }
        }
    }

    private void join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(uuid, name);
        class_3222 player = new class_3222(server, server.method_3847(class_1937.field_25179), profile, class_8791.method_53821());
        player.method_5808(0, 64, 0, 0, 0);
        server.method_3760().method_14570(class_2535.console(name), player, class_8792.method_53824(profile, false));
    }

    private void playerLine(class_3222 player, String rest) throws Exception {
        String[] words = rest.trim().split(" ");
        class_3218 level = player.method_51469();
        switch (words[0]) {
            case "break" -> {
                class_2338 pos = pos(words, 1);
                class_2680 old = level.method_8320(pos);
                level.setBlock(pos, block("minecraft:air"));
                // Unlike the game, no BEFORE event is fired, so nothing can cancel the break, and
                // AFTER gets a null block entity.
                PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, old, null);
            }
            case "hold" -> {
                Map<class_2960, Integer> enchantments = new HashMap<>();
                for (String enchantment : Arrays.copyOfRange(words, 2, words.length)) {
                    String[] parts = enchantment.split("=");
                    enchantments.put(class_2960.method_12829(parts[0]), Integer.parseInt(parts[1]));
                }
                player.setMainHand(new class_1799(class_7923.ITEM.get(words[1]), 1, enchantments));
            }
            case "effect" -> player.addEffect(class_1294.field_5917);
            // Unlike the game, the callback's result is only printed, and no vanilla use or attack
            // follows it.
            case "use" -> action(UseItemCallback.EVENT.invoker().interact(player, level, class_1268.field_5808));
            case "useblock" -> action(UseBlockCallback.EVENT.invoker().interact(player, level, class_1268.field_5808, new class_3965(pos(words, 1))));
            case "attackblock" -> action(AttackBlockCallback.EVENT.invoker().interact(player, level, class_1268.field_5808, pos(words, 1), class_2350.field_11036));
            case "useentity" -> action(UseEntityCallback.EVENT.invoker().interact(player, level, class_1268.field_5808, player(words[1]), new class_3966(player(words[1]))));
            case "attack" -> action(AttackEntityCallback.EVENT.invoker().interact(player, level, class_1268.field_5808, player(words[1]), new class_3966(player(words[1]))));
            case "drop" -> {
                class_1542 dropped = player.method_7329(player.method_6047(), false, true);
                if (dropped != null) {
                    player.setMainHand(class_1799.field_8037);
                }
                System.out.println("[action] " + (dropped == null ? "nothing dropped" : "dropped " + dropped.stack()));
            }
            case "pickup" -> {
                class_1542 item = new class_1542(level, new class_1799(class_7923.ITEM.get(words[1]), 1, Map.of()));
                item.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), 0, 0);
                level.addEntity(item);
                item.method_5694(player);
                System.out.println("[action] " + (level.entities().contains(item) ? "not picked up " : "picked up ") + item.stack());
            }
            case "mob" -> {
                class_1309 zombie = new class_1309(level) {
                };
                System.out.println("[action] mob may target " + player.method_7334().name() + ": " + zombie.method_18395(player));
            }
            case "die" -> player.method_6078(new class_1282());
            case "tp" -> {
                class_3218 target = words.length > 4 ? server.method_3847(class_5321.of("minecraft:dimension", words[4])) : level;
                // The empty set makes the coordinates absolute, and the player's current rotation
                // is kept.
                player.method_48105(target, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Set.of(), player.method_36454(), player.method_36455(), true);
            }
            case "suggest" -> System.out.println("[" + player.method_7334().name() + "] suggestions: " + String.join(" ",
                    server.commands().dispatcher().getCompletionSuggestions(rest.substring("suggest ".length()).replaceFirst("^/", ""), player.method_64396())));
            default -> command(player.method_64396(), rest.trim().replaceFirst("^/", ""));
        }
    }

    private void command(class_2168 source, String command) {
        try {
            server.commands().dispatcher().execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(net.minecraft.class_2561.method_43470(e.getMessage()));
        }
    }

    private class_3222 player(String name) {
        class_3222 player = server.method_3760().method_14566(name);
        if (player == null) {
            throw new IllegalArgumentException("No such player online: " + name);
        }
        return player;
    }

    private static void action(Object result) {
        System.out.println("[action] " + result);
    }

    private static class_2338 pos(String[] words, int from) {
        return new class_2338(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static class_2680 block(String id) {
        return class_7923.field_41175.get(id).defaultState();
    }
}
