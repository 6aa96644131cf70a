// Stand-in for net.minecraft.server.MinecraftServer (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** The server: three levels (overworld, nether, end) and the command dispatcher. */
public class MinecraftServer {
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final List<ServerLevel> levels;
    private boolean singleplayer = true;

    public MinecraftServer(long seed) {
        levels = List.of(new ServerLevel(this, Level.OVERWORLD, seed),
                new ServerLevel(this, Level.NETHER, seed),
                new ServerLevel(this, Level.END, seed));
    }

    public ServerLevel overworld() { return levels.get(0); }
    public List<ServerLevel> levels() { return levels; }
    public CommandDispatcher<CommandSourceStack> getCommands() { return commands; }

    /** one server tick: every level ticks once */
    public void tickServer() {
        for (ServerLevel level : levels) level.tickLevel();
    }

    public void setSingleplayer(boolean singleplayer) { this.singleplayer = singleplayer; }
    /** isSingleplayer */
    public boolean m_129792_() { return singleplayer; }
}
