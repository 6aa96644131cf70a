// Stand-in for net.minecraft.server.level.ServerPlayer (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
}
