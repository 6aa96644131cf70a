// Stand-in for com.mojang.brigadier.CommandDispatcher (Brigadier), written for this project: only the members its code calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null);

    /** registers a root literal; result unused */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return root.getChild(command.getLiteral());
    }

    /** parses a line like "gender switch" (no leading slash) along the literal tree and runs its command */
    public int execute(String input, S source) throws CommandSyntaxException {
        String line = input.trim();
        if (line.isEmpty()) throw new CommandSyntaxException("Unknown or incomplete command: (empty)");
        LiteralCommandNode<S> node = root;
        for (String word : line.split("\\s+")) {
            LiteralCommandNode<S> child = node.getChild(word);
            if (child == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + line + "<--[HERE]");
            node = child;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + line + "<--[HERE]");
        return node.getCommand().run(new CommandContext<>(source, line));
    }
}
