// Stand-in for com.mojang.brigadier.builder.ArgumentBuilder (Brigadier), written for this project: only the members its code calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.List;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    protected Command<S> command;

    protected abstract T getThis();

    /** builds the node of this builder with its children */
    public abstract LiteralCommandNode<S> build();

    /** adds a child node; returns this (receivers: LiteralArgumentBuilder) */
    public T then(ArgumentBuilder<S, ?> argument) { arguments.add(argument); return getThis(); }
    /** sets the node's command; returns this (receivers: LiteralArgumentBuilder) */
    public T executes(Command<S> command) { this.command = command; return getThis(); }

    public Command<S> getCommand() { return command; }
}
