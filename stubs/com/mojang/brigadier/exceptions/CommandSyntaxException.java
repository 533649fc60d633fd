// Stand-in for the host: Mojang Brigadier's CommandSyntaxException (a checked command parse/run error).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    public CommandSyntaxException(String message) {
        super(message);
    }
}
