// Stand-in for net.minecraftforge.event.TickEvent (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
    /** START or END */
    public final TickEvent.Phase phase;

    public TickEvent(Phase phase) { this.phase = phase; }

    public enum Phase {
        START, END;
    }

    public static class WorldTickEvent extends TickEvent {
        /** the ticking world */
        public final Level world;

        public WorldTickEvent(Phase phase, Level world) { super(phase); this.world = world; }
    }

    public static class PlayerTickEvent extends TickEvent {
        /** the ticking player */
        public final Player player;

        public PlayerTickEvent(Phase phase, Player player) { super(phase); this.player = player; }
    }
}
