// Stand-in for the host: Fabric Loader's start (reads fabric.mod.json, applies the mixins, calls the entrypoints, starts the server).
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.service.MixinService;

/**
 * Loads one fabric.mod.json, its mixins and main entrypoints, then starts the server, where Fabric
 * Loader reads every mod's metadata and also runs server entrypoints.
 */
public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) {
        try {
            Path runDir = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
            Files.createDirectories(runDir);
            System.setProperty("standin.runDir", runDir.toString());

            JsonObject mod;
            try (Reader in = new InputStreamReader(
                    Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(in).getAsJsonObject();
            }

            // Mixin would otherwise pick the first IMixinService it finds, e.g. its own LaunchWrapper one.
            System.setProperty("mixin.service", StandInMixinService.class.getName());
            MixinBootstrap.init();
            for (JsonElement config : mod.getAsJsonArray("mixins")) {
                Mixins.addConfiguration(config.getAsString());
            }
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

            Set<String> mixinPackages = new HashSet<>();
            for (Config config : Mixins.getConfigs()) {
                mixinPackages.add(config.getConfig().getMixinPackage());
            }
            StandInMixinService service = (StandInMixinService) MixinService.getService();
            ClassLoader loader = new TransformingClassLoader(service.createTransformer(), mixinPackages);
            StandInMixinService.classLoader = loader;

            // Entries are taken as plain class names built by their no-argument constructor;
            // Fabric also accepts Class::method references and adapter objects.
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                Object initializer = loader.loadClass(entrypoint.getAsString()).getConstructor().newInstance();
                initializer.getClass().getMethod("onInitialize").invoke(initializer);
            }
            loader.loadClass("net.minecraft.server.dedicated.ConsoleServer")
                    .getMethod("main", String[].class)
                    .invoke(null, (Object) new String[] {runDir.toString()});
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }
}
