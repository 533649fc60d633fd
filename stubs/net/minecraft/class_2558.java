// Stand-in for the host: Minecraft's ClickEvent.
package net.minecraft;

public interface class_2558 {
    /** SuggestCommand */
    record class_10610(String command) implements class_2558 {
    }

    /** RunCommand */
    record class_10609(String command) implements class_2558 {
    }
}
