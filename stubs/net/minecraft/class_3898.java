// Stand-in for the host: Minecraft's ChunkMap (one entity tracker per player in the level).
package net.minecraft;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class class_3898 {
    private final Map<class_3222, class_3208> trackers = new LinkedHashMap<>();

    void addPlayer(class_3222 player) {
        trackers.put(player, new class_3208(player));
    }

    /** The player's tracker is dropped (its viewers are told) and the player stops viewing the others. */
    void removePlayer(class_3222 player) {
        class_3208 tracker = trackers.remove(player);
        if (tracker != null) {
            for (class_3222 viewer : List.copyOf(tracker.seenBy)) {
                tracker.method_18733(viewer);
            }
        }
        for (class_3208 other : trackers.values()) {
            other.seenBy.remove(player);
        }
    }

    void tick() {
        for (class_3208 tracker : List.copyOf(trackers.values())) {
            // Every other player is paired here, whatever the distance, while Minecraft pairs only
            // those in range.
            for (class_3222 viewer : List.copyOf(trackers.keySet())) {
                if (viewer != tracker.field_18247) {
                    tracker.method_18736(viewer);
                }
            }
            tracker.sendChanges();
        }
    }

    /** TrackedEntity: which players are paired with (have been sent) the entity. */
    public final class class_3208 {
        final class_1297 field_18247;
        final Set<class_3222> seenBy = new HashSet<>();
        private float sentHeadYaw;

        class_3208(class_1297 entity) {
            this.field_18247 = entity;
        }

        /** updatePlayer: pairs the viewer if not yet paired. */
        public void method_18736(class_3222 viewer) {
            if (seenBy.add(viewer)) {
                viewer.field_13987.method_14364(new class_2596.AddEntity(field_18247.method_5628(), field_18247.method_5476().getString()));
            }
        }

        /** A turned head is sent to the paired viewers. */
        void sendChanges() {
            // Only head yaw is sent here, while Minecraft sends fuller updates.
            float headYaw = field_18247.headYaw();
            if (headYaw != sentHeadYaw) {
                sentHeadYaw = headYaw;
                seenBy.forEach(viewer -> viewer.field_13987.method_14364(new class_2596.RotateHead(field_18247.method_5628(), headYaw)));
            }
        }

        /** removePlayer: unpairs the viewer if paired. */
        public void method_18733(class_3222 viewer) {
            if (seenBy.remove(viewer)) {
                viewer.field_13987.method_14364(new class_2716(field_18247.method_5628()));
            }
        }
    }
}
