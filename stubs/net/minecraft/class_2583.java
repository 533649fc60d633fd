// Stand-in for the host: Minecraft's Style (colour, underline, click and hover events).
package net.minecraft;

public record class_2583(class_124 color, boolean underlined, class_2558 clickEvent, class_2568 hoverEvent) {
    public static final class_2583 field_24360 = new class_2583(null, false, null, null);

    public class_2583 method_10977(class_124 newColor) {
        return new class_2583(newColor, underlined, clickEvent, hoverEvent);
    }

    public class_2583 method_30938(boolean newUnderlined) {
        return new class_2583(color, newUnderlined, clickEvent, hoverEvent);
    }

    public class_2583 method_10958(class_2558 newClickEvent) {
        return new class_2583(color, underlined, newClickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 newHoverEvent) {
        return new class_2583(color, underlined, clickEvent, newHoverEvent);
    }
}
