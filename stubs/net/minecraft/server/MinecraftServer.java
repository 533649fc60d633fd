// Stand-in for the host: Minecraft's MinecraftServer (levels, players, operators, ticks and queued tasks).
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_11561;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_5455;

public class MinecraftServer {
    private final Path worldFolder;
    private final Map<class_5321<class_1937>, class_3218> levels = new LinkedHashMap<>();
    private final class_3324 playerList = new class_3324(this);
    private final class_7497 services;
    private final class_5455 registryAccess = new class_5455();
    private final Set<UUID> operators = new HashSet<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_2170 commands;
    private int tickCount;

    public MinecraftServer(Path runFolder) throws IOException {
        this.worldFolder = runFolder.resolve("world");
        this.services = new class_7497(new class_11561(worldFolder.resolve("usercache.json")));
        // Only these three levels exist; the game also loads levels for any extra dimensions its
        // registries define.
        for (class_5321<class_1937> key : List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181)) {
            levels.put(key, new class_3218(this, key, worldFolder.resolve("data")));
        }
        // The game keeps operators in ops.json with permission levels; this stub reads one bare
        // UUID per line of ops.txt.
        Path ops = worldFolder.resolve("ops.txt");
        if (Files.exists(ops)) {
            Files.readAllLines(ops).forEach(line -> operators.add(UUID.fromString(line)));
        }
    }

    /** Builds the dispatcher: the vanilla commands, then the mods' through CommandRegistrationCallback. */
    public void createCommands() {
        commands = new class_2170();
    }

    public class_2170 commands() {
        return commands;
    }

    public class_3324 method_3760() {
        return playerList;
    }

    public int method_3780() {
        return tickCount;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return levels.get(key);
    }

    public Iterable<class_3218> method_3738() {
        return levels.values();
    }

    public class_7497 method_73550() {
        return services;
    }

    public class_11561 nameCache() {
        return services.comp_4407();
    }

    public class_5455 registryAccess() {
        return registryAccess;
    }

    /** Runs the task on the server thread at the next tick. */
    public void execute(Runnable task) {
        // Unlike the game, which runs a task at once when already on the server thread, this
        // always queues it until the next tick.
        tasks.add(task);
    }

    public boolean isOperator(UUID uuid) {
        return operators.contains(uuid);
    }

    public boolean setOperator(UUID uuid, boolean operator) {
        return operator ? operators.add(uuid) : operators.remove(uuid);
    }

    /** One tick: queued tasks, then END_SERVER_TICK, then the entity trackers. */
    public void tick() {
        tickCount++;
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        for (class_3218 level : levels.values()) {
            level.tickTrackers();
        }
    }

    /** Disconnects everyone, then saves dirty saved data, the name cache and the operators. */
    public void stop() throws IOException {
        for (class_3222 player : new ArrayList<>(playerList.method_14571())) {
            player.field_13987.method_52396(net.minecraft.class_2561.method_43470("Server closed"));
        }
        for (class_3218 level : levels.values()) {
            level.method_17983().save();
        }
        nameCache().save();
        Files.writeString(worldFolder.resolve("ops.txt"), String.join("\n", operators.stream().map(UUID::toString).toList()));
    }

    /** The game's Services record, of which the name-to-id cache is used. */
    public record class_7497(class_11561 comp_4407) {
    }
}
