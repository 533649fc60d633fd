// Stand-in for the host: Minecraft's Block, with its one block state.
package net.minecraft;

public final class class_2248 {
    private final class_2680 state;

    public class_2248(class_2960 id) {
        // Air is judged from the id's path here, while Minecraft sets it in the block's
        // properties.
        boolean air = id.path().equals("air") || id.path().endsWith("_air");
        this.state = new class_2680(this, air);
    }

    public class_2680 defaultState() {
        return state;
    }
}
