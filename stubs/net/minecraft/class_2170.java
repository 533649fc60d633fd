// Stand-in for the host: Minecraft's Commands (the dispatcher with a few vanilla commands, then the mods').
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public final class class_2170 {
    /** LEVEL_GAMEMASTERS */
    public static final int field_31839 = 2;
    /** LEVEL_OWNERS, the console's */
    public static final int field_31841 = 4;

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        // Only four vanilla commands exist here. op and deop take a single word that must already
        // be in the name cache; the game's versions accept several profiles or selectors.
        dispatcher.register(method_9247("op").requires(source -> source.permissionLevel() >= 3)
                .then(method_9244("targets", StringArgumentType.word()).executes(context -> setOperator(context, true))));
        dispatcher.register(method_9247("deop").requires(source -> source.permissionLevel() >= 3)
                .then(method_9244("targets", StringArgumentType.word()).executes(context -> setOperator(context, false))));
        // The target is required here, while the game makes it optional and defaults to the
        // runner; the mode word goes through byName, so it must match a lower-case name such as
        // "creative" exactly.
        dispatcher.register(method_9247("gamemode").requires(source -> source.permissionLevel() >= 2)
                .then(method_9244("gamemode", StringArgumentType.word())
                        .then(method_9244("target", class_2186.method_9305()).executes(class_2170::gameMode))));
        dispatcher.register(method_9247("msg")
                .then(method_9244("targets", class_2186.method_9305())
                        .then(method_9244("message", StringArgumentType.greedyString()).executes(class_2170::message))));
        // Callbacks get null for the registry access, where Fabric passes the server's command
        // build context.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, class_5364.field_25419);
    }

    public CommandDispatcher<class_2168> dispatcher() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** The check that a source holds at least that permission level. */
    public static class_12099 method_71774(int level) {
        return new class_12099(level);
    }

    public record class_12099(int level) {
        public boolean method_75032(class_2168 source) {
            return source.permissionLevel() >= level;
        }
    }

    /** CommandSelection */
    public enum class_5364 {
        field_25419
    }

    private static int setOperator(CommandContext<class_2168> context, boolean operator) throws CommandSyntaxException {
        String name = StringArgumentType.getString(context, "targets");
        UUID uuid = context.getSource().method_9211().nameCache().method_14515(name)
                .orElseThrow(() -> new CommandSyntaxException("That player does not exist")).comp_4422();
        if (!context.getSource().method_9211().setOperator(uuid, operator)) {
            throw new CommandSyntaxException(operator ? "Nothing changed. The player already is an operator" : "Nothing changed. The player is not an operator");
        }
        context.getSource().method_9226(() -> class_2561.method_43470(operator ? "Made " + name + " a server operator" : "Made " + name + " no longer a server operator"), true);
        return 1;
    }

    private static int gameMode(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_1934 mode = class_1934.byName(StringArgumentType.getString(context, "gamemode"));
        if (mode == null) {
            throw new CommandSyntaxException("Unknown game mode");
        }
        class_3222 target = class_2186.method_9315(context, "target");
        target.method_7336(mode);
        context.getSource().method_9226(() -> class_2561.method_43470("Set " + target.method_7334().name() + "'s game mode to " + mode.getName()), true);
        return 1;
    }

    private static int message(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(context, "targets");
        String text = StringArgumentType.getString(context, "message");
        class_3222 sender = context.getSource().method_44023();
        target.method_64398(class_2561.method_43470((sender == null ? "Server" : sender.method_7334().name()) + " whispers to you: " + text));
        context.getSource().method_9226(() -> class_2561.method_43470("You whisper to " + target.method_7334().name() + ": " + text), false);
        return 1;
    }
}
