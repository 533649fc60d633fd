// Stand-in for the host: Mojang Brigadier's SuggestionsBuilder (collects completions for one token).
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final Set<String> texts = new LinkedHashSet<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getInput() { return input; }
    public int getStart() { return start; }
    public String getRemaining() { return input.substring(start); }

    public SuggestionsBuilder suggest(String text) {
        // Unlike Brigadier, this adds a text even when it equals the remaining input, and build
        // keeps insertion order instead of sorting.
        texts.add(text);
        return this;
    }

    public Suggestions build() { return new Suggestions(new ArrayList<>(texts)); }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
