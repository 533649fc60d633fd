// Stand-in for the host: Fabric Loader's FabricLoader (the config folder of the run folder).
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** config/ in the run folder the loader was started in (standin.runDir, else the working folder). */
    public Path getConfigDir() {
        return Path.of(System.getProperty("standin.runDir", ".")).resolve("config");
    }
}
