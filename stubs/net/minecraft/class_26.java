// Stand-in for the host: Minecraft's DimensionDataStorage (saved data as JSON files under the world folder).
package net.minecraft;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_26 {
    private final Path folder;
    private final Map<class_10741<?>, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path folder) {
        this.folder = folder;
    }

    /** computeIfAbsent: loaded from its file with the type's codec, or made new. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_10741<T> type) {
        return (T) loaded.computeIfAbsent(type, key -> {
            Path file = fileOf(type);
            if (!Files.exists(file)) {
                return type.constructor().get();
            }
            try {
                // Decoded as read, with no data fixing, unlike the game, which upgrades old saved
                // data before decoding.
                return type.codec().decode(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes every dirty saved data to its file. */
    @SuppressWarnings("unchecked")
    public void save() throws IOException {
        for (Map.Entry<class_10741<?>, class_18> entry : loaded.entrySet()) {
            if (entry.getValue().isDirty()) {
                class_10741<class_18> type = (class_10741<class_18>) entry.getKey();
                Files.createDirectories(folder);
                Files.writeString(fileOf(type), new GsonBuilder().setPrettyPrinting().create().toJson(type.codec().encode(entry.getValue())));
                entry.getValue().setClean();
            }
        }
    }

    private Path fileOf(class_10741<?> type) {
        // The game stores these as NBT in .dat files.
        return folder.resolve(type.id() + ".json");
    }
}
