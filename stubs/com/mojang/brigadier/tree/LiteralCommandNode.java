// Stand-in for com.mojang.brigadier.tree.LiteralCommandNode (Brigadier), written for this project: only the members its code calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;

public class LiteralCommandNode<S> {
    private final String literal;
    private Command<S> command;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();

    public LiteralCommandNode(String literal, Command<S> command) { this.literal = literal; this.command = command; }

    public String getLiteral() { return literal; }
    public Command<S> getCommand() { return command; }
    public LiteralCommandNode<S> getChild(String name) { return children.get(name); }

    /** adds a child, merging into an existing child of the same literal (as Brigadier does) */
    public void addChild(LiteralCommandNode<S> node) {
        LiteralCommandNode<S> existing = children.get(node.literal);
        if (existing == null) {
            children.put(node.literal, node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        for (LiteralCommandNode<S> grandChild : node.children.values()) existing.addChild(grandChild);
    }
}
