// Stand-in for com.mojang.brigadier.Command (Brigadier), written for this project: only the members its code calls.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface Command<S> {
    /** returns 1 = success in this code [implemented by the mod's lambdas] */
    int run(CommandContext<S> context)  throws CommandSyntaxException;
}
