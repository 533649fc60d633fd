// Stand-in for the host: Minecraft's NameAndId.
package net.minecraft;

import java.util.UUID;

public record class_11560(UUID comp_4422, String name) {
}
