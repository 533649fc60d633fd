// Stand-in for the host: Minecraft's LivingEntity (target checks, drops, effects, death).
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public abstract class class_1309 extends class_1297 {
    private final Set<class_6880<?>> effects = new HashSet<>();

    protected class_1309(class_3218 level) {
        super(level);
    }

    /** canAttack: any living target may be attacked. */
    public boolean method_18395(class_1309 target) {
        return target != null;
    }

    /** drop: puts the stack into the level as an item entity; null for an empty stack. */
    public class_1542 method_7329(class_1799 stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) {
            return null;
        }
        class_1542 item = new class_1542(level, stack);
        item.method_5808(method_23317(), method_23318(), method_23321(), 0, 0);
        level.addEntity(item);
        return item;
    }

    public boolean method_6059(class_6880<?> effect) {
        return effects.contains(effect);
    }

    public void addEffect(class_6880<?> effect) {
        effects.add(effect);
    }

    /** die: nothing that the server shows here; ServerPlayer overrides it. */
    public void method_6078(class_1282 source) {
    }
}
