// Stand-in for net.minecraftforge.event.entity.living.LivingEvent (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityEvent;

public class LivingEvent extends EntityEvent {
    private final LivingEntity entityLiving;

    public LivingEvent(LivingEntity entity) { super(entity); this.entityLiving = entity; }

    /** the living entity (1.18 name) */
    public LivingEntity getEntityLiving() { return entityLiving; }

    /** Cancelable: a canceled update skips the rest of that entity's tick. */
    public static class LivingUpdateEvent extends LivingEvent {
        public LivingUpdateEvent(LivingEntity entity) { super(entity); }

        @Override
        public boolean isCancelable() { return true; }
    }
}
