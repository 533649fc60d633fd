// Stand-in for the host: Minecraft's Packet, and the packets the server sends (readable toString()).
package net.minecraft;

public interface class_2596<T> {
    /** System chat, or the action bar when overlay is set. */
    record SystemChat(class_2561 text, boolean overlay) implements class_2596<Object> {
        @Override
        public String toString() {
            return (overlay ? "actionbar: " : "chat: ") + text.getString();
        }
    }

    /** A boss bar is shown or renamed (text), or removed (null). */
    record BossEvent(class_2561 text) implements class_2596<Object> {
        @Override
        public String toString() {
            return "bossbar: " + (text == null ? "(removed)" : text.getString());
        }
    }

    record Abilities(boolean mayfly, boolean flying) implements class_2596<Object> {
        @Override
        public String toString() {
            return "packet: abilities mayfly=" + mayfly + " flying=" + flying;
        }
    }

    record GameMode(class_1934 mode) implements class_2596<Object> {
        @Override
        public String toString() {
            return "packet: game mode " + mode.getName();
        }
    }

    record Position(String dimension, double x, double y, double z) implements class_2596<Object> {
        @Override
        public String toString() {
            return "packet: position " + x + " " + y + " " + z + " " + dimension;
        }
    }

    record RotateHead(int id, float headYaw) implements class_2596<Object> {
        @Override
        public String toString() {
            return "packet: rotate head " + id + " " + headYaw;
        }
    }

    record AddEntity(int id, String name) implements class_2596<Object> {
        @Override
        public String toString() {
            return "packet: add entity " + id + " " + name;
        }
    }
}
