// Stand-in for net.minecraft.commands.CommandSourceStack (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    /** sendSuccess — sends feedback line to the source */
    public void m_81354_(Component message, boolean broadcastToOps) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getEntity — executing entity or null (console) */
    public Entity m_81373_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getPlayerOrException — executing player, throws if not a player */
    public ServerPlayer m_81375_()  throws CommandSyntaxException { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
