// Stand-in for net.minecraft.commands.Commands (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public class Commands {
    /** literal — new literal node builder */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }
}
