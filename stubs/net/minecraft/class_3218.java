// Stand-in for the host: Minecraft's ServerLevel (its server, entities, entity trackers and saved data).
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public final class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final List<class_1297> entities = new ArrayList<>();
    private final class_3898 chunkMap = new class_3898();
    private final class_26 dataStorage;

    public class_3218(MinecraftServer server, class_5321<class_1937> dimension, Path dataFolder) {
        super(dimension);
        this.server = server;
        this.dataStorage = new class_26(dataFolder);
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_26 method_17983() {
        return dataStorage;
    }

    public List<class_1297> entities() {
        return entities;
    }

    public void addEntity(class_1297 entity) {
        entities.add(entity);
        if (entity instanceof class_3222 player) {
            chunkMap.addPlayer(player);
        }
    }

    public void removeEntity(class_1297 entity) {
        entities.remove(entity);
        if (entity instanceof class_3222 player) {
            chunkMap.removePlayer(player);
        }
    }

    /** Each tick the entity trackers are updated for every player in the level. */
    public void tickTrackers() {
        chunkMap.tick();
    }
}
