// Stand-in for the host: Minecraft's ItemEntity (an item lying in the level).
package net.minecraft;

public final class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_3218 level, class_1799 stack) {
        super(level);
        this.stack = stack;
    }

    public class_1799 stack() {
        return stack;
    }

    /** playerTouch, overridden as in the game: the player takes the stack and the item leaves the level. */
    @Override
    public void method_5694(class_1657 player) {
        // There is no pickup delay or partial pickup here, unlike the game.
        if (level.entities().contains(this)) {
            player.inventory().add(stack);
            level.removeEntity(this);
        }
    }
}
