// Stand-in for Mojang's Brigadier (not served here): a tree of literal commands.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // Replaces a same-named root, where Brigadier merges the new node's children and command
        // into the existing one.
        roots.removeIf(root -> root.name().equals(command.name()));
        roots.add(command);
    }

    /** Follows the words down the tree, through nodes the source may use, and runs the last one's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        List<LiteralArgumentBuilder<S>> options = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : input.trim().split("\\s+")) {
            node = options.stream().filter(n -> n.name().equals(word) && n.requirement().test(source)).findFirst()
                    .orElseThrow(() -> new CommandSyntaxException("Unknown or incomplete command"));
            options = node.children();
        }
        if (node == null || node.command() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.command().run(new CommandContext<>(source));
    }
}
