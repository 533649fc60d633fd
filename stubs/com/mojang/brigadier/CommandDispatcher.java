// Stand-in for the host: Mojang Brigadier's CommandDispatcher (parses and runs command trees).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null, null);

    /** A node reached by a walk, with the arguments parsed on the way. */
    private record Match<S>(CommandNode<S> node, Map<String, Object> arguments) {
    }

    public CommandDispatcher() {
    }

    /** Registers a root literal, replacing any root literal of the same name. */
    public void register(LiteralArgumentBuilder<S> command) {
        // Brigadier merges a same-name literal into the existing node and keeps that node's
        // children. This stub replaces the old node and its whole subtree.
        CommandNode<S> node = command.build();
        List<CommandNode<S>> children = root.getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).isLiteral() && children.get(i).getName().equals(node.getName())) {
                children.set(i, node);
                return;
            }
        }
        children.add(node);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandSyntaxException[] argumentError = new CommandSyntaxException[1];
        Match<S> match = walk(root, new StringReader(input), new HashMap<>(), source,
                node -> node.getCommand() != null, argumentError);
        if (match == null) {
            if (argumentError[0] != null) throw argumentError[0];
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return match.node().getCommand().run(new CommandContext<>(source, match.arguments()));
    }

    /**
     * Takes raw text and returns plain strings, where Brigadier takes ParseResults and returns a
     * future of Suggestions. Only the word after the last space is completed.
     */
    public List<String> getCompletionSuggestions(String input, S source) {
        int lastSpace = input.lastIndexOf(' ');
        int start = lastSpace + 1;
        String partial = input.substring(start).toLowerCase(Locale.ROOT);
        Match<S> match = lastSpace < 0
                ? new Match<>(root, new HashMap<>())
                : walk(root, new StringReader(input.substring(0, lastSpace)), new HashMap<>(), source,
                        node -> true, new CommandSyntaxException[1]);
        if (match == null) return List.of();
        Set<String> result = new LinkedHashSet<>();
        for (CommandNode<S> child : match.node().getChildren()) {
            if (!child.canUse(source)) continue;
            if (child.isLiteral()) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(partial)) result.add(child.getName());
            } else if (child.getSuggestionsProvider() != null) {
                try {
                    Suggestions suggestions = child.getSuggestionsProvider()
                            .getSuggestions(new CommandContext<>(source, match.arguments()), new SuggestionsBuilder(input, start))
                            .join();
                    result.addAll(suggestions.getList());
                } catch (CommandSyntaxException ignored) {
                    // a failing provider contributes nothing
                }
            }
        }
        return new ArrayList<>(result);
    }

    /**
     * Walks from {@code node} (whose own token has been consumed) over the rest of the reader.
     * Returns the first branch that reaches the end of input at a node accepted by {@code accept}.
     * The first exception thrown by an argument's parse is stored in {@code argumentError[0]}.
     */
    private Match<S> walk(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, S source,
                          Predicate<CommandNode<S>> accept, CommandSyntaxException[] argumentError) {
        if (!reader.canRead()) return accept.test(node) ? new Match<>(node, arguments) : null;
        if (node != root) reader.skip(); // the single space separating tokens
        int start = reader.getCursor();
        String token = reader.readUnquotedString();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() && child.getName().equals(token) && child.canUse(source)) {
                return walk(child, reader, arguments, source, accept, argumentError);
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() || !child.canUse(source)) continue;
            reader.setCursor(start);
            Object value;
            try {
                value = child.getType().parse(reader);
            } catch (CommandSyntaxException e) {
                if (argumentError[0] == null) argumentError[0] = e;
                continue;
            }
            if (reader.canRead() && reader.peek() != ' ') continue;
            Map<String, Object> branch = new LinkedHashMap<>(arguments);
            branch.put(child.getName(), value);
            // Brigadier parses every argument branch and keeps the best-ranked result. Here the
            // first branch, in child order, that reaches an accepted node wins.
            Match<S> match = walk(child, reader, branch, source, accept, argumentError);
            if (match != null) return match;
        }
        return null;
    }
}
