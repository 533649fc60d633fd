// Stand-in for the host: Minecraft's ServerPlayer (a connected player on the server).
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.Set;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3225 field_13974 = new class_3225();
    public class_3244 field_13987;
    private final MinecraftServer server;

    public class_3222(MinecraftServer server, class_3218 level, GameProfile profile, class_8791 clientInformation) {
        super(level, profile);
        this.server = server;
    }

    public class_3218 method_51469() {
        return level;
    }

    /** onUpdateAbilities: sends the abilities to the client. */
    public void method_7355() {
        send(new class_2596.Abilities(method_31549().field_7478, method_31549().field_7479));
    }

    /** setGameMode: the mode sets the abilities, and both are sent. */
    public boolean method_7336(class_1934 mode) {
        // Always true and sent again, even for the same mode, while Minecraft returns false then.
        field_13974.mode = mode;
        mode.updateAbilities(method_31549());
        send(new class_2596.GameMode(mode));
        method_7355();
        return true;
    }

    /** sendSystemMessage(text, overlay): chat, or the action bar. */
    public void method_7353(class_2561 text, boolean actionBar) {
        send(new class_2596.SystemChat(text, actionBar));
    }

    public void method_64398(class_2561 text) {
        method_7353(text, false);
    }

    /** teleportTo(level, x, y, z, relatives, yaw, pitch, setCamera) */
    public boolean method_48105(class_3218 target, double x, double y, double z, Set<?> relatives, float yaw, float pitch, boolean setCamera) {
        // Relatives and setCamera are ignored, so every coordinate is taken as absolute.
        method_61275(new class_5454(target, x, y, z, yaw, pitch));
        return true;
    }

    /** teleport(TeleportTransition): moves the player and sends the new position. */
    public class_3222 method_61275(class_5454 transition) {
        super.method_5731(transition);
        send(new class_2596.Position(level.method_27983().method_29177().toString(), method_23317(), method_23318(), method_23321()));
        return this;
    }

    /** createCommandSourceStack */
    public class_2168 method_64396() {
        return new class_2168(server, this, server.isOperator(method_5667()) ? 4 : 0);
    }

    public class_5455 method_56673() {
        return server.registryAccess();
    }

    /** die: overrides LivingEntity's and broadcasts the death message itself, without calling super, as in the game. */
    @Override
    public void method_6078(class_1282 source) {
        server.method_3760().method_43514(class_2561.method_43469("death.attack.generic", method_5476()), false);
    }

    private void send(class_2596<?> packet) {
        if (field_13987 != null) {
            field_13987.method_14364(packet);
        }
    }
}
