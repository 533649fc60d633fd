// Stand-in for the host: Minecraft's ServerBossEvent (a boss bar shown to its players).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class class_3213 extends class_1259 {
    private final List<class_3222> players = new ArrayList<>();
    private class_2561 name;
    private float progress;
    private boolean visible = true;

    /**
     * Colour and overlay are ignored here; the game's boss event keeps them.
     */
    public class_3213(class_2561 name, class_1260 color, class_1261 overlay) {
        this.name = name;
    }

    /**
     * Sends nothing, unlike the game, which sends its players the new progress.
     */
    public void method_5408(float newProgress) {
        progress = newProgress;
    }

    /** setName: sent to its players. */
    public void method_5413(class_2561 newName) {
        name = newName;
        players.forEach(this::show);
    }

    public Collection<class_3222> method_14092() {
        return Collections.unmodifiableList(players);
    }

    public void method_14088(class_3222 player) {
        if (!players.contains(player)) {
            players.add(player);
            show(player);
        }
    }

    /** removeAllPlayers */
    public void method_14094() {
        for (class_3222 player : players) {
            player.field_13987.method_14364(new class_2596.BossEvent(null));
        }
        players.clear();
    }

    public void method_14091(boolean newVisible) {
        visible = newVisible;
    }

    private void show(class_3222 player) {
        if (visible) {
            player.field_13987.method_14364(new class_2596.BossEvent(name));
        }
    }
}
