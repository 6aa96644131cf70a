// Stand-in for net.minecraftforge.event.entity.living.LivingSpawnEvent (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;

public class LivingSpawnEvent extends LivingEvent {
    private final Level world;
    private final double x, y, z;

    public LivingSpawnEvent(Mob mob, Level world, double x, double y, double z) {
        super(mob);
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Level getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    /** Has a result: DENY keeps the mob from spawning, ALLOW forces it, DEFAULT leaves it to the game. */
    public static class CheckSpawn extends LivingSpawnEvent {
        private final MobSpawnType reason;

        public CheckSpawn(Mob mob, Level world, double x, double y, double z, MobSpawnType reason) {
            super(mob, world, x, y, z);
            this.reason = reason;
        }

        /** spawn reason */
        public MobSpawnType getSpawnReason() { return reason; }
    }

    /** Cancelable: fired before the mob's spawn set-up. */
    public static class SpecialSpawn extends LivingSpawnEvent {
        private final MobSpawnType reason;

        public SpecialSpawn(Mob mob, Level world, double x, double y, double z, MobSpawnType reason) {
            super(mob, world, x, y, z);
            this.reason = reason;
        }

        @Override
        public boolean isCancelable() { return true; }
        /** spawn reason */
        public MobSpawnType getSpawnReason() { return reason; }
    }
}
