// Stand-in for net.minecraft.commands.CommandSourceStack (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final Entity entity;
    private final ServerLevel level;

    /** entity may be null = the server console */
    public CommandSourceStack(Entity entity, ServerLevel level) { this.entity = entity; this.level = level; }

    /** sendSuccess — sends feedback line to the source */
    public void m_81354_(Component message, boolean broadcastToOps) {
        if (entity != null) entity.m_6352_(message, entity.m_142081_());
        else level.record("chat Server: " + message.getString());
    }
    /** getEntity — executing entity or null (console) */
    public Entity m_81373_() { return entity; }
    /** getPlayerOrException — executing player, throws if not a player */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
}
