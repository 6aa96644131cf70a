// Stand-in for net.minecraftforge.event.entity.living.LivingSpawnEvent (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.MobSpawnType;

public class LivingSpawnEvent extends LivingEvent {

    public static class CheckSpawn extends LivingSpawnEvent {
        /** spawn reason */
        public MobSpawnType getSpawnReason() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    }

    public static class SpecialSpawn extends LivingSpawnEvent {
        /** spawn reason */
        public MobSpawnType getSpawnReason() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    }
}
