// Stand-in for the host: Fabric API's main entrypoint interface (the mod's initializer implements it).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
