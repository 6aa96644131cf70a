// Stand-in for net.minecraftforge.event.entity.living.LivingAttackEvent (Forge 40), written for this project: only the members its code calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Cancelable: a canceled attack does no damage. */
public class LivingAttackEvent extends LivingEvent {
    private final DamageSource source;
    private final float amount;

    public LivingAttackEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
        this.amount = amount;
    }

    @Override
    public boolean isCancelable() { return true; }
    /** damage source */
    public DamageSource getSource() { return source; }
}
