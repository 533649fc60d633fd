/*
 * Builds chat components. info, success, warn and error each append the message, with its own
 * formatting, to a fresh bracketed "Randomly Anti-Cheat" prefix. clickableCommand and runCommand
 * build a label with class_124.field_1075 formatting, method_30938 set to true and a hover text.
 * The two differ only in the click action class they pass to method_10958, each built from the
 * same command string.
 */
package dev.randomly.anticheat.util;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

public final class Texts {
    private Texts() {
    }

    /**
     * Builds a new component on every call, so appending a message in the methods below never adds
     * to a prefix that another call returned.
     */
    public static class_5250 prefix() {
        return class_2561.method_43470("[").method_27692(class_124.field_1063)
                .method_10852(class_2561.method_43470("Randomly Anti-Cheat").method_27692(class_124.field_1065))
                .method_10852(class_2561.method_43470("] ").method_27692(class_124.field_1063));
    }

    public static class_5250 info(String message) {
        return prefix().method_10852(class_2561.method_43470(message).method_27692(class_124.field_1080));
    }

    public static class_5250 success(String message) {
        return prefix().method_10852(class_2561.method_43470(message).method_27692(class_124.field_1060));
    }

    public static class_5250 warn(String message) {
        return prefix().method_10852(class_2561.method_43470(message).method_27692(class_124.field_1054));
    }

    public static class_5250 error(String message) {
        return prefix().method_10852(class_2561.method_43470(message).method_27692(class_124.field_1061));
    }

    /**
     * The click action is built with class_2558.class_10610, which is the only difference from
     * runCommand.
     */
    public static class_5250 clickableCommand(String label, String command, String hover) {
        return class_2561.method_43470(label).method_27694(style -> style
                .method_10977(class_124.field_1075)
                .method_30938(true)
                .method_10958(new class_2558.class_10610(command))
                .method_10949(new class_2568.class_10613(class_2561.method_43470(hover))));
    }

    /**
     * Same as clickableCommand except that the click action is class_2558.class_10609.
     */
    public static class_5250 runCommand(String label, String command, String hover) {
        return class_2561.method_43470(label).method_27694(style -> style
                .method_10977(class_124.field_1075)
                .method_30938(true)
                .method_10958(new class_2558.class_10609(command))
                .method_10949(new class_2568.class_10613(class_2561.method_43470(hover))));
    }

    /**
     * Uses the same class_124.field_1063 formatting as the prefix brackets, applied to the base
     * style field_24360.
     */
    public static class_2583 muted() {
        return class_2583.field_24360.method_10977(class_124.field_1063);
    }
}
