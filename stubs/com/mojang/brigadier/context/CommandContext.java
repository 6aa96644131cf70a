// Stand-in for com.mojang.brigadier.context.CommandContext (Brigadier), written for this project: only the members its code calls.
package com.mojang.brigadier.context;

import net.minecraft.commands.CommandSourceStack;

public class CommandContext<S> {
    /** the CommandSourceStack (code casts it explicitly) */
    public S getSource() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
