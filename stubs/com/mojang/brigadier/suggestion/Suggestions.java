// Stand-in for the host: Mojang Brigadier's Suggestions (a list of completion texts).
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    Suggestions(List<String> list) {
        this.list = List.copyOf(list);
    }

    /**
     * Brigadier returns Suggestion objects with text ranges; this stub returns plain texts.
     */
    public List<String> getList() { return list; }
}
