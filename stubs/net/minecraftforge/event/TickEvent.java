// Stand-in for net.minecraftforge.event.TickEvent (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
    /** START or END */
    public TickEvent.Phase phase;

    public enum Phase {
        END, START;
    }

    public static class WorldTickEvent extends TickEvent {
        /** the ticking world */
        public Level world;
    }

    public static class PlayerTickEvent extends TickEvent {
        /** the ticking player */
        public Player player;
    }
}
