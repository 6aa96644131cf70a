// Stand-in for com.mojang.brigadier.builder.LiteralArgumentBuilder (Brigadier), written for this project: only the members its code calls.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
}
