// Stand-in for com.mojang.brigadier.CommandDispatcher (Brigadier), written for this project: only the members its code calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    /** registers a root literal; result unused */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
