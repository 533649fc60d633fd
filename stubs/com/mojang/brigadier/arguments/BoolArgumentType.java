// Stand-in for the host: Mojang Brigadier's BoolArgumentType (a true/false argument).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {
    }

    public static BoolArgumentType bool() { return new BoolArgumentType(); }

    public static boolean getBool(CommandContext<?> ctx, String name) {
        return ctx.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        // Brigadier also accepts a quoted true or false. Here only the bare word up to the next
        // space is read.
        String text = reader.readUnquotedString();
        if (text.equals("true")) return true;
        if (text.equals("false")) return false;
        throw new CommandSyntaxException("Invalid boolean, expected true or false but found '" + text + "'");
    }
}
