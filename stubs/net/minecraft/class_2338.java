// Stand-in for the host: Minecraft's BlockPos.
package net.minecraft;

public record class_2338(int x, int y, int z) {
    /** immutable */
    public class_2338 method_10062() {
        return this;
    }

    /** relative: the neighbour in a direction. */
    public class_2338 method_10093(class_2350 direction) {
        return new class_2338(x + direction.dx, y + direction.dy, z + direction.dz);
    }
}
