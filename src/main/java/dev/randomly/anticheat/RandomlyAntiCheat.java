/*
 * Wires the mod into Fabric's server events: at initialization it loads config, registers commands
 * and then attaches handlers for server start and stop, player join and leave, interaction
 * callbacks, block breaks and the end of each server tick. Each handler passes its event straight
 * to a static service, so this class does nothing beyond ordering and gating those calls. The one
 * piece of state it owns is the static server reference, set when the server starts and cleared
 * while it stops. Block breaks feed MiningTracker, and the tick handler periodically asks
 * SuspicionScorer to evaluate the state that tracker builds.
 */
package dev.randomly.anticheat;

import dev.randomly.anticheat.anticheat.scoring.SuspicionScorer;
import dev.randomly.anticheat.anticheat.tracking.MiningTracker;
import dev.randomly.anticheat.command.CommandRegistrar;
import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.fakeplayer.FakePlayerManager;
import dev.randomly.anticheat.fakeplayer.skin.SkinService;
import dev.randomly.anticheat.fly.FlyService;
import dev.randomly.anticheat.permission.PermissionService;
import dev.randomly.anticheat.playerid.PlayerIdService;
import dev.randomly.anticheat.spy.SpyService;
import dev.randomly.anticheat.storage.RacSavedData;
import dev.randomly.anticheat.util.RacLogger;
import dev.randomly.anticheat.vanish.VanishService;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class RandomlyAntiCheat implements ModInitializer {
    public static final String MOD_ID = "randomly_anticheat";
    public static final String MOD_NAME = "Randomly Anti-Cheat";

    /**
     * Set on SERVER_STARTED and reset to null on SERVER_STOPPING, so server() returns null before
     * startup and once shutdown begins.
     */
    private static MinecraftServer server;

    @Override
    public void onInitialize() {
        // Config is loaded before anything is registered; every handler below calls
        // ConfigManager.get() when its event fires, so later config changes apply without
        // registering again.
        ConfigManager.load();
        RacLogger.info("Initializing {} for Minecraft 1.21.11.", MOD_NAME);
        CommandRegistrar.register();
        registerLifecycle();
        registerJoin();
        registerVanishInteractions();
        registerAntiCheat();
        registerTicks();
        RacLogger.info("Randomly Anti-Cheat loaded.");
    }

    public static MinecraftServer server() {
        return server;
    }

    private static void registerLifecycle() {
        ServerLifecycleEvents.SERVER_STARTED.register(started -> {
            server = started;
            // The returned data object is discarded; the call is made here for its side effect,
            // before the permission and fake-player services run.
            RacSavedData.get(started);
            PermissionService.onServerStarted(started);
            FakePlayerManager.onServerStarted(started);
            RacLogger.info("Server started. Persistent data loaded.");
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(stopping -> {
            // Fake players and the skin service are handled before the reference is cleared, so
            // these calls still run while server() is non-null.
            FakePlayerManager.onServerStopping(stopping);
            SkinService.shutdown();
            server = null;
        });
    }

    private static void registerJoin() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, joinedServer) -> {
            var player = handler.method_32311();
            // Each join runs these services in this fixed order; disconnect runs a different set,
            // without the id, permission or fly services.
            PlayerIdService.handleJoin(joinedServer, player);
            PermissionService.handleJoin(joinedServer, player);
            FlyService.handleJoin(player);
            VanishService.handleJoin(joinedServer, player);
            FakePlayerManager.handleHumanJoin(joinedServer, player);
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, disconnectedServer) -> {
            var player = handler.method_32311();
            SpyService.handleDisconnect(player);
            VanishService.handleDisconnect(disconnectedServer, player);
            FakePlayerManager.handleDisconnect(player);
        });
    }

    private static void registerVanishInteractions() {
        // Each of the four callbacks below acts only on the server side for class_3222 players and
        // lets VanishService decide using the config flag for that kind of action; block and
        // entity attacks share allowAttacking.
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            if (!world.method_8608() && player instanceof class_3222 serverPlayer) {
                return VanishService.cancelInteraction(serverPlayer, ConfigManager.get().vanish.allowBlockInteraction);
            }
            return class_1269.field_5811;
        });
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            if (!world.method_8608() && player instanceof class_3222 serverPlayer) {
                return VanishService.cancelInteraction(serverPlayer, ConfigManager.get().vanish.allowEntityInteraction);
            }
            return class_1269.field_5811;
        });
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            if (!world.method_8608() && player instanceof class_3222 serverPlayer) {
                return VanishService.cancelInteraction(serverPlayer, ConfigManager.get().vanish.allowAttacking);
            }
            return class_1269.field_5811;
        });
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            if (!world.method_8608() && player instanceof class_3222 serverPlayer) {
                return VanishService.cancelInteraction(serverPlayer, ConfigManager.get().vanish.allowAttacking);
            }
            return class_1269.field_5811;
        });
        UseItemCallback.EVENT.register((player, world, hand) -> {
            // Using any of three specific items records a mark through MiningTracker.markTnt; this
            // callback never consults vanish and returns the same value on every path, so it only
            // observes.
            if (!world.method_8608() && player instanceof class_3222 serverPlayer) {
                if (serverPlayer.method_5998(hand).method_31574(net.minecraft.class_1802.field_8626)
                        || serverPlayer.method_5998(hand).method_31574(net.minecraft.class_1802.field_8884)
                        || serverPlayer.method_5998(hand).method_31574(net.minecraft.class_1802.field_8814)) {
                    MiningTracker.markTnt(serverPlayer);
                }
                return class_1269.field_5811;
            }
            return class_1269.field_5811;
        });
    }

    private static void registerAntiCheat() {
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            // Runs after a block is broken, server side only, so MiningTracker builds the
            // per-player break state that SuspicionScorer reads.
            if (!world.method_8608() && player instanceof class_3222 serverPlayer) {
                MiningTracker.onBlockBreak(serverPlayer, pos, state);
            }
        });
    }

    private static void registerTicks() {
        ServerTickEvents.END_SERVER_TICK.register(tickServer -> {
            // The general switch stops all periodic work at once; SuspicionScorer checks it again
            // along with its own switch.
            if (!ConfigManager.get().general.enabled) {
                return;
            }
            int tick = tickServer.method_3780();
            // Work is spread by the counter from method_3780: at 200 all three branches run, at 80
            // the 20 and 40 branches, at 100 the 20 and 100 branches, and at 60 only the 20
            // branch.
            if (tick % 20 == 0) {
                FlyService.tick(tickServer);
                SpyService.tickDisplay(tickServer);
            }
            if (tick % 40 == 0) {
                SpyService.tickFollow(tickServer);
                FakePlayerManager.tickIdle(tickServer);
            }
            if (tick % 100 == 0) {
                SuspicionScorer.evaluateOnline(tickServer);
            }
        });
    }
}
