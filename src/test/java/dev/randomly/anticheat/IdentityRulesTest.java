/*
 * Tests the id, role and help rules by calling PlayerIdService, PermissionService and HelpService
 * directly in this JVM instead of through a scripted server. Each test loads the config and builds
 * a new server in its own temp folder. Players are built directly and passed through handleJoin.
 * The config is reloaded after each test because tests change its fields in memory.
 */
package dev.randomly.anticheat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.help.HelpService;
import dev.randomly.anticheat.permission.PermissionService;
import dev.randomly.anticheat.playerid.PlayerIdService;
import dev.randomly.anticheat.storage.RacSavedData;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.class_8791;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules under ids, roles and help, on a server with no mixins and no console. */
class IdentityRulesTest {
    private MinecraftServer server;

    @BeforeEach
    void server(@TempDir Path runDir) throws Exception {
        System.setProperty("standin.runDir", runDir.toString());
        ConfigManager.load();
        server = new MinecraftServer(runDir);
    }

    @AfterEach
    void defaults() {
        // Tests write ConfigManager.get() fields directly, so reloading resets them before the
        // next test.
        ConfigManager.load();
    }

    private class_3222 player(String name) {
        // Builds a player in the server's field_25179 world with the UUID that ServerRun.uuid
        // gives, the same one a console join under that name gets.
        return new class_3222(server, server.method_3847(class_1937.field_25179), new GameProfile(ServerRun.uuid(name), name), class_8791.method_53821());
    }

    /**
     * Passes the new player through PlayerIdService.handleJoin, as a join would, before the tests
     * read its id.
     */
    private class_3222 joined(String name) {
        class_3222 player = player(name);
        PlayerIdService.handleJoin(server, player);
        return player;
    }

    @Test
    void numberOneStaysReservedForTheStoredFirstPlayer() {
        // Alice is stored as first player before anyone joins, so Bob gets 2 although he joins
        // first. Alice gets 1 when she arrives, Carol gets 3, and Bob keeps 2 when he joins again.
        RacSavedData.get(server).firstPlayerUuid = ServerRun.uuid("Alice");
        assertEquals(2, PlayerIdService.getId(joined("Bob")));
        assertEquals(1, PlayerIdService.getId(joined("Alice")));
        assertEquals(3, PlayerIdService.getId(joined("Carol")));
        assertEquals(2, PlayerIdService.getId(joined("Bob")));
    }

    @Test
    void ownerThenFirstPlayerThenGrantedAdmins() {
        class_3222 first = joined("Alice");
        class_3222 granted = joined("Bob");
        class_3222 owner = joined("Olivia");
        class_3222 operator = joined("Oscar");
        // The owner is set by UUID in memory after the joins, Bob is granted the role, and Oscar
        // is made an operator.
        ConfigManager.get().permissions.ownerUuid = owner.method_5667().toString();
        PermissionService.grant(server, granted.method_5667());
        server.setOperator(operator.method_5667(), true);

        // Alice is anti-cheat-admin without a grant because she joined first and the freshly
        // loaded config has firstPlayerIsAdmin on.
        assertEquals(List.of("owner", "anti-cheat-admin", "anti-cheat-admin", "operator"),
                List.of(PermissionService.roleName(owner), PermissionService.roleName(first), PermissionService.roleName(granted), PermissionService.roleName(operator)));
        assertTrue(PermissionService.canManageAntiCheatAdmins(owner.method_64396()));
        assertTrue(PermissionService.canManageAntiCheatAdmins(first.method_64396()));
        assertFalse(PermissionService.canManageAntiCheatAdmins(granted.method_64396()));
        assertFalse(PermissionService.canManageAntiCheatAdmins(operator.method_64396()));
        assertTrue(PermissionService.canUseStaffCommands(operator.method_64396()));
        class_2168 commandBlock = new class_2168(server, null, 2);
        assertTrue(PermissionService.canManageAntiCheatAdmins(new class_2168(server, null, 4)), "the console");
        assertFalse(PermissionService.canManageAntiCheatAdmins(commandBlock));
        assertFalse(PermissionService.canUseStaffCommands(commandBlock));

        // Turning firstPlayerIsAdmin off in memory drops Alice to player at once, without another
        // join.
        ConfigManager.get().permissions.firstPlayerIsAdmin = false;
        assertEquals("player", PermissionService.roleName(first));
        assertFalse(PermissionService.canManageAntiCheatAdmins(first.method_64396()));
    }

    @Test
    void helpTopicsAreGatedOnStaff() {
        class_3222 first = joined("Alice");
        class_2168 plain = joined("Bob").method_64396();
        // A plain player sees only playerid, while first-player staff and the console both see
        // seven topics.
        assertEquals(List.of("playerid"), HelpService.topics(plain));
        assertEquals(7, HelpService.topics(first.method_64396()).size());
        assertEquals(7, HelpService.topics(new class_2168(server, null, 4)).size());
        // For a plain player the staff topic spy and the unknown topic nosuch both return 0, and
        // PlayerId returns 1, so topic lookup ignores case. Staff get 1 even for an unknown topic.
        assertEquals(0, HelpService.send(plain, "spy"));
        assertEquals(0, HelpService.send(plain, "nosuch"));
        assertEquals(1, HelpService.send(plain, "PlayerId"));
        assertEquals(1, HelpService.send(first.method_64396(), "nosuch"));
    }
}
