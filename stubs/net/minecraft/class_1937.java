// Stand-in for the host: Minecraft's Level (blocks by position; unset is stone below y 64 and air above).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.of("minecraft:dimension", "minecraft:overworld");
    public static final class_5321<class_1937> field_25180 = class_5321.of("minecraft:dimension", "minecraft:the_nether");
    public static final class_5321<class_1937> field_25181 = class_5321.of("minecraft:dimension", "minecraft:the_end");

    private final class_5321<class_1937> dimension;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();

    protected class_1937(class_5321<class_1937> dimension) {
        this.dimension = dimension;
    }

    public class_5321<class_1937> method_27983() {
        return dimension;
    }

    /** isClientSide */
    public boolean method_8608() {
        // Fixed at false here, whereas the game's level records whether it runs on a client.
        return false;
    }

    /** getBlockState */
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        return class_7923.field_41175.get(pos.y() < 64 ? "minecraft:stone" : "minecraft:air").defaultState();
    }

    public void setBlock(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
    }
}
