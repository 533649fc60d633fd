// Stand-in for the host: Minecraft's EntitySelector (a player name, @s or @a).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_2300 {
    private final String text;

    public class_2300(String text) {
        this.text = text;
    }

    /** findPlayers: a fresh mutable list. */
    public List<class_3222> method_9813(class_2168 source) {
        List<class_3222> found = new ArrayList<>();
        if (text.equals("@s")) {
            if (source.method_44023() != null) {
                found.add(source.method_44023());
            }
        } else {
            // Any other text, @p or @e too, is matched as a player name here, while Minecraft
            // reads those as selectors.
            for (class_3222 player : source.method_9211().method_3760().method_14571()) {
                if (text.equals("@a") || player.method_7334().name().equalsIgnoreCase(text)) {
                    found.add(player);
                }
            }
        }
        return found;
    }

    /** findEntities: the players are the only entities a selector names here. */
    public List<? extends class_1297> method_9816(class_2168 source) {
        return new ArrayList<>(method_9813(source));
    }
}
