// Stand-in for the host: Minecraft's EntityArgument (one player, found through the selector).
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

public final class class_2186 implements ArgumentType<class_2300> {
    /** player(): a single player. */
    public static class_2186 method_9305() {
        return new class_2186();
    }

    /** getPlayer */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        List<class_3222> players = context.getArgument(name, class_2300.class).method_9813(context.getSource());
        if (players.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        if (players.size() > 1) {
            throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        }
        return players.get(0);
    }

    @Override
    public class_2300 parse(StringReader reader) throws CommandSyntaxException {
        // Reads only one unquoted word, unlike the game's EntityArgument, which parses full
        // selector syntax such as bracketed options.
        String text = reader.readUnquotedString();
        if (text.isEmpty()) {
            throw new CommandSyntaxException("Expected a player");
        }
        return new class_2300(text);
    }
}
