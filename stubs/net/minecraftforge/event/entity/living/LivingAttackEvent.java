// Stand-in for net.minecraftforge.event.entity.living.LivingAttackEvent (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;

public class LivingAttackEvent extends LivingEvent {
    /** damage source */
    public DamageSource getSource() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
