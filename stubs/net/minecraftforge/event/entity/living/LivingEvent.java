// Stand-in for net.minecraftforge.event.entity.living.LivingEvent (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityEvent;

public class LivingEvent extends EntityEvent {
    /** the living entity (1.18 name) */
    public LivingEntity getEntityLiving() { throw new UnsupportedOperationException("TODO-STANDIN"); }

    public static class LivingUpdateEvent extends LivingEvent {
    }
}
