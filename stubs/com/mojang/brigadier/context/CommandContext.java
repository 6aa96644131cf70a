// Stand-in for com.mojang.brigadier.context.CommandContext (Brigadier), written for this project: only the members its code calls.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;
    private final String input;

    public CommandContext(S source, String input) { this.source = source; this.input = input; }

    /** the CommandSourceStack (code casts it explicitly) */
    public S getSource() { return source; }
}
