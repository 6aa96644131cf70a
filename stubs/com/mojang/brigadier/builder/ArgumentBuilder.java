// Stand-in for com.mojang.brigadier.builder.ArgumentBuilder (Brigadier), written for this project: only the members its code calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    /** adds a child node; returns this (receivers: LiteralArgumentBuilder) */
    public T then(ArgumentBuilder<S, ?> argument) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** sets the node's command; returns this (receivers: LiteralArgumentBuilder) */
    public T executes(Command<S> command) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
