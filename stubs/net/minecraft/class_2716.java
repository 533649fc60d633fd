// Stand-in for the host: Minecraft's ClientboundRemoveEntitiesPacket.
package net.minecraft;

import java.util.Arrays;

public record class_2716(int... entityIds) implements class_2596<Object> {
    @Override
    public String toString() {
        return "packet: remove entities " + Arrays.toString(entityIds);
    }
}
