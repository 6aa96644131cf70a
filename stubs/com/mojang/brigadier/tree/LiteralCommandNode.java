// Stand-in for com.mojang.brigadier.tree.LiteralCommandNode (Brigadier), written for this project: only the members its code calls.
package com.mojang.brigadier.tree;

public class LiteralCommandNode<S> {
}
