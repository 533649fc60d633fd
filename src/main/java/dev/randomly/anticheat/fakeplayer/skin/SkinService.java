/*
 * Turns a skin string into a textures property for a game profile without blocking the caller.
 * resolve normalises the input into a cache key and returns a hit from the in-memory map at once.
 * Otherwise it runs fetch on one daemon worker thread, which treats the string as a Mojang
 * username, an HTTPS URL or a local file path, and turns any failure into a logged empty result.
 * apply attaches a resolved property to a profile, and shutdown stops the worker. Downloaded or
 * local bytes may also be copied into a skins folder under the data directory when caching is
 * enabled.
 */
package dev.randomly.anticheat.fakeplayer.skin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.util.RacLogger;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.server.MinecraftServer;

public final class SkinService {
    /**
     * A single daemon thread runs every lookup in submission order, so two lookups never overlap
     * and a pending one does not keep the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        var t = new Thread(r, "randomly-anticheat-skins");
        t.setDaemon(true);
        return t;
    });
    private static final HttpClient HTTP = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
    /**
     * Keyed by the trimmed, lower-cased input. Only present results are stored, so
     * steve/alex/default, local files and failures are fetched again on every call, and entries
     * are never removed.
     */
    private static final Map<String, Property> MEMORY_CACHE = new ConcurrentHashMap<>();

    private SkinService() {}

    public static CompletableFuture<Optional<Property>> resolve(MinecraftServer server, String skin) {
        // " Notch " and "notch" share the key "notch", but fetch below receives the trimmed
        // original case.
        var key = skin.trim().toLowerCase(Locale.ROOT);
        var cached = MEMORY_CACHE.get(key);
        // A cache hit completes on the caller's thread without touching the executor.
        if (cached != null) return CompletableFuture.completedFuture(Optional.of(cached));
        return CompletableFuture.supplyAsync(() -> {
            try {
                var result = fetch(skin.trim());
                result.ifPresent(p -> MEMORY_CACHE.put(key, p));
                return result;
            } catch (Exception e) {
                RacLogger.warn("Skin resolve failed for {}: {}", skin, e.toString());
                return Optional.<Property>empty();
            }
        }, EXECUTOR);
    }

    public static void apply(GameProfile profile, Property textures) {
        // Stores the property under the same "textures" name that both fetch paths give their
        // properties.
        profile.properties().put("textures", textures);
    }

    public static void shutdown() {
        EXECUTOR.shutdownNow();
    }

    private static Optional<Property> fetch(String skin) throws Exception {
        // Checked first because all three words also match the username pattern and would
        // otherwise be looked up at Mojang; they yield no property at all.
        if (skin.equalsIgnoreCase("steve") || skin.equalsIgnoreCase("alex") || skin.equalsIgnoreCase("default")) {
            return Optional.empty();
        }
        if (looksLikeUsername(skin)) {
            return fetchMojang(skin);
        }
        if (skin.startsWith("https://")) {
            return fetchUrl(skin);
        }
        // Anything else is tried as a path; a readable regular file is copied into the cache under
        // its file name, but the result is still empty.
        var path = Path.of(skin);
        if (Files.isRegularFile(path)) {
            RacLogger.warn("Local skin files are cached on the server but vanilla clients cannot load file paths. Using fallback skin.");
            cacheBytes(path.getFileName().toString(), Files.readAllBytes(path));
            return Optional.empty();
        }
        throw new IllegalArgumentException("Skin must be a Minecraft username, https URL, steve/alex, or a readable file path.");
    }

    private static boolean looksLikeUsername(String s) {
        // "Steve_123" matches; "a-b", an empty string or a 17-character name does not.
        return s.matches("[A-Za-z0-9_]{1,16}");
    }

    private static Optional<Property> fetchMojang(String username) throws Exception {
        var req = HttpRequest.newBuilder(URI.create("https://api.mojang.com/users/profiles/minecraft/" + username))
                .timeout(Duration.ofMillis(ConfigManager.get().skins.timeoutMs))
                .GET().build();
        var res = HTTP.send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        if (res.statusCode() != 200) {
            RacLogger.warn("Mojang username lookup failed for {} (HTTP {})", username, res.statusCode());
            return Optional.empty();
        }
        var json = JsonParser.parseString(res.body()).getAsJsonObject();
        // A response without an "id" field throws here, which resolve turns into an empty result.
        var id = json.get("id").getAsString();
        // unsigned=false asks the session server to include signatures on the returned properties.
        var profileReq = HttpRequest.newBuilder(URI.create("https://sessionserver.mojang.com/session/minecraft/profile/" + id + "?unsigned=false"))
                .timeout(Duration.ofMillis(ConfigManager.get().skins.timeoutMs))
                .GET().build();
        var profileRes = HTTP.send(profileReq, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        if (profileRes.statusCode() != 200) return Optional.empty();
        var profile = JsonParser.parseString(profileRes.body()).getAsJsonObject();
        var properties = profile.getAsJsonArray("properties");
        if (properties == null) return Optional.empty();
        // Returns the first property named "textures"; a missing signature becomes an empty
        // string.
        for (int i = 0; i < properties.size(); i++) {
            var p = properties.get(i).getAsJsonObject();
            if ("textures".equals(p.get("name").getAsString())) {
                var value = p.get("value").getAsString();
                var sig = p.has("signature") ? p.get("signature").getAsString() : "";
                return Optional.of(new Property("textures", value, sig));
            }
        }
        return Optional.empty();
    }

    private static Optional<Property> fetchUrl(String url) throws Exception {
        var uri = URI.create(url);
        if (!"https".equalsIgnoreCase(uri.getScheme())) {
            throw new IllegalArgumentException("Skin URLs must use HTTPS.");
        }
        var req = HttpRequest.newBuilder(uri)
                .timeout(Duration.ofMillis(ConfigManager.get().skins.timeoutMs))
                .GET().build();
        var res = HTTP.send(req, HttpResponse.BodyHandlers.ofInputStream());
        if (res.statusCode() != 200) {
            throw new IOException("HTTP " + res.statusCode());
        }
        // The whole body is read into memory before it is compared with maxBytes.
        var bytes = res.body().readAllBytes();
        if (bytes.length > ConfigManager.get().skins.maxBytes) {
            throw new IOException("Skin exceeded size limit (" + bytes.length + " bytes).");
        }
        // The file name is the URL's hash code in hex, for example a hash of 255 gives "ff.png";
        // two URLs with equal hashes share one file.
        cacheBytes(Integer.toHexString(url.hashCode()) + ".png", bytes);

        // Builds a textures payload by hand: current timestamp, a random dashless profile id, a
        // fixed name, and textures.SKIN.url set to the given URL. It is Base64-encoded and
        // returned with an empty signature.
        var json = new JsonObject();
        json.addProperty("timestamp", System.currentTimeMillis());
        json.addProperty("profileId", UUID.randomUUID().toString().replace("-", ""));
        json.addProperty("profileName", "FakePlayer");
        var texturesObj = new JsonObject();
        var skinObj = new JsonObject();
        skinObj.addProperty("url", url);
        texturesObj.add("SKIN", skinObj);
        json.add("textures", texturesObj);
        var encoded = Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
        RacLogger.warn("Applied unsigned texture property for {}. Vanilla clients often ignore unsigned skins and will show the default skin.", url);
        return Optional.of(new Property("textures", encoded, ""));
    }

    private static void cacheBytes(String name, byte[] bytes) throws IOException {
        // Does nothing when skin caching is turned off in the config.
        if (!ConfigManager.get().skins.cache) return;
        var dir = ConfigManager.dataDir().resolve("skins");
        Files.createDirectories(dir);
        // Characters other than letters, digits, dot, underscore and hyphen become underscores, so
        // "my skin.png" is written as "my_skin.png".
        Files.write(dir.resolve(name.replaceAll("[^A-Za-z0-9._-]", "_")), bytes);
    }
}
