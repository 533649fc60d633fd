// Stand-in for the host: Minecraft's Component (chat text: literal or translatable, with siblings).
package net.minecraft;

public interface class_2561 {
    /** The plain text, siblings included. */
    String getString();

    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }

    /** translatable: the English text of the keys the server uses, with %s filled from the args. */
    static class_5250 method_43469(String key, Object... args) {
        String pattern = switch (key) {
            case "multiplayer.player.joined" -> "%s joined the game";
            case "multiplayer.player.left" -> "%s left the game";
            case "death.attack.generic" -> "%s died";
            default -> key;
        };
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Args become plain text here, while Minecraft keeps component args with their style.
            plain[i] = args[i] instanceof class_2561 text ? text.getString() : String.valueOf(args[i]);
        }
        return new class_5250(pattern.formatted(plain));
    }
}
