// Stand-in for the host: Minecraft's Entity (id, UUID, level, position and rotation).
package net.minecraft;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    protected class_3218 level;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private float headYaw;
    private final class_5819 random = new class_5819();

    protected class_1297(class_3218 level) {
        this.level = level;
    }

    public UUID method_5667() {
        return uuid;
    }

    public int method_5628() {
        return id;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float newYaw) {
        yaw = newYaw;
    }

    public void method_5847(float newHeadYaw) {
        headYaw = newHeadYaw;
    }

    public float headYaw() {
        return headYaw;
    }

    /** moveTo */
    public void method_5808(double newX, double newY, double newZ, float newYaw, float newPitch) {
        x = newX;
        y = newY;
        z = newZ;
        yaw = newYaw;
        pitch = newPitch;
    }

    public class_5819 method_59922() {
        return random;
    }

    /** The display name. */
    public class_2561 method_5476() {
        // Every non-player entity is named "entity" here; the game uses its type or custom name.
        return class_2561.method_43470("entity");
    }

    public class_1937 method_73183() {
        return level;
    }

    /** teleport: moves the entity, to another level too. */
    public class_1297 method_5731(class_5454 transition) {
        // Here the same object changes level and is returned; the game puts a copy of a non-player
        // entity into the new level.
        if (transition.level() != level) {
            level.removeEntity(this);
            level = transition.level();
            level.addEntity(this);
        }
        method_5808(transition.x(), transition.y(), transition.z(), transition.yaw(), transition.pitch());
        return this;
    }

    /** playerTouch: empty for most entities, as in the game. */
    public void method_5694(class_1657 player) {
    }

    /** The game's RandomSource. */
    public static final class class_5819 {
        private final Random random = new Random();

        public float method_43057() {
            return random.nextFloat();
        }
    }
}
