// Stand-in for the host: Fabric API's Event (listeners, called through one invoker).
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_1269;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** The factory makes the invoker from the live listener list. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }

    /** The interaction callbacks' rule: the first result other than PASS wins. */
    public static <T> class_1269 firstNonPass(List<T> listeners, Function<T, class_1269> call) {
        for (T listener : listeners) {
            class_1269 result = call.apply(listener);
            if (result != class_1269.field_5811) {
                return result;
            }
        }
        return class_1269.field_5811;
    }
}
