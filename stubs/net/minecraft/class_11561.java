// Stand-in for the host: Minecraft's name-to-id cache (every player that ever logged in, saved under the world folder).
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;

public final class class_11561 {
    private final Path file;
    private final Map<String, class_11560> byName = new TreeMap<>();

    public class_11561(Path file) {
        this.file = file;
        try {
            if (Files.exists(file)) {
                // Expects one JSON object from name to UUID, not the game's array of entries with
                // expiry dates.
                for (Map.Entry<String, com.google.gson.JsonElement> entry : JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()) {
                    add(entry.getKey(), UUID.fromString(entry.getValue().getAsString()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** get(name): case-insensitive. */
    public Optional<class_11560> method_14515(String name) {
        // Unknown names give empty here; nothing is looked up online.
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }

    public void add(String name, UUID id) {
        byName.put(name.toLowerCase(Locale.ROOT), new class_11560(id, name));
    }

    public void save() throws IOException {
        JsonObject json = new JsonObject();
        byName.values().forEach(entry -> json.addProperty(entry.name(), entry.comp_4422().toString()));
        Files.createDirectories(file.getParent());
        Files.writeString(file, new Gson().toJson(json));
    }
}
