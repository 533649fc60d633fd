// Stand-in for the host: Minecraft's BlockState.
package net.minecraft;

public record class_2680(class_2248 block, boolean air) {
    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26215() {
        return air;
    }
}
