// Stand-in: a small working replacement for Mojang's profile service (name to id, session profile with textures) and its skin host, on this machine.
package profileservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Usage: java profileservice.ProfileService KEYSTORE PASSWORD SKINS_DIR PORT */
public final class ProfileService {
    private static Path skins;
    private static PrivateKey signingKey;

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: ProfileService <keystore.p12> <password> <skins-dir> <port>");
            System.exit(2);
        }
        char[] password = args[1].toCharArray();
        skins = Path.of(args[2]);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) { ks.load(in, password); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair pair = gen.generateKeyPair();
        // Unlike Mojang's service, whose signing key is fixed and published, a fresh key is made
        // on each start, so clients can check signatures only against the public key printed
        // below.
        signingKey = pair.getPrivate();

        int port = Integer.parseInt(args[3]);
        // Listens only on loopback, and one context answers every path and Host, which is why each
        // request's Host header is logged.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ProfileService::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("profile service on https://127.0.0.1:" + port + " serving skins from " + skins.toAbsolutePath());
        System.out.println("texture signing public key (X.509, base64): "
                + Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
    }

    private static void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        String path = ex.getRequestURI().getPath();
        int status;
        try {
            status = route(ex, path);
        } catch (Exception e) {
            status = send(ex, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println(ex.getRequestMethod() + " " + host + ex.getRequestURI() + " -> " + status);
        ex.close();
    }

    private static int route(HttpExchange ex, String path) throws Exception {
        if (!"GET".equals(ex.getRequestMethod())) return send(ex, 405, "text/plain", new byte[0]);
        String[] p = path.split("/");
        if (path.startsWith("/users/profiles/minecraft/") && p.length == 5) {
            String name = findByName(p[4]);
            if (name == null) return send(ex, 404, "text/plain", new byte[0]);
            return json(ex, "{\"id\":\"" + idOf(name) + "\",\"name\":\"" + name + "\"}");
        }
        if (path.startsWith("/session/minecraft/profile/") && p.length == 5) {
            String name = findById(p[4]);
            if (name == null) return send(ex, 404, "text/plain", new byte[0]);
            String id = idOf(name);
            String textures = "{\"timestamp\":" + System.currentTimeMillis() + ",\"profileId\":\"" + id
                    + "\",\"profileName\":\"" + name + "\",\"textures\":{\"SKIN\":{\"url\":"
                    + "\"https://textures.minecraft.net/texture/" + name.toLowerCase(Locale.ROOT) + "\"}}}";
            String value = Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(signingKey);
            sig.update(value.getBytes(StandardCharsets.US_ASCII));
            String signature = Base64.getEncoder().encodeToString(sig.sign());
            // The textures property is always signed here, where Mojang's session service signs it
            // only when asked with unsigned=false.
            return json(ex, "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"properties\":[{\"name\":\"textures\","
                    + "\"value\":\"" + value + "\",\"signature\":\"" + signature + "\"}]}");
        }
        if (path.startsWith("/texture/") && p.length == 3) {
            String name = findByName(p[2]);
            if (name == null) return send(ex, 404, "text/plain", new byte[0]);
            return send(ex, 200, "image/png", Files.readAllBytes(skins.resolve(name + ".png")));
        }
        return send(ex, 404, "text/plain", new byte[0]);
    }

    /** The file name (without .png) of the known player with this name, ignoring case; null if unknown. */
    private static String findByName(String wanted) throws IOException {
        try (var files = Files.list(skins)) {
            return files.map(f -> f.getFileName().toString())
                    .filter(f -> f.endsWith(".png"))
                    .map(f -> f.substring(0, f.length() - 4))
                    .filter(n -> n.equalsIgnoreCase(wanted))
                    .findFirst().orElse(null);
        }
    }

    private static String findById(String id) throws IOException {
        try (var files = Files.list(skins)) {
            return files.map(f -> f.getFileName().toString())
                    .filter(f -> f.endsWith(".png"))
                    .map(f -> f.substring(0, f.length() - 4))
                    .filter(n -> idOf(n).equalsIgnoreCase(id.replace("-", "")))
                    .findFirst().orElse(null);
        }
    }

    /**
     * Mojang's ids are account UUIDs that do not depend on the name; here the id is derived from
     * the lowercased name, so names differing only in case share one id.
     */
    static String idOf(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return UUID.nameUUIDFromBytes(("profile:" + lower).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static int json(HttpExchange ex, String body) throws IOException {
        return send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        return status;
    }
}
