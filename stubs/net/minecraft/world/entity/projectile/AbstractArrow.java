// Stand-in for net.minecraft.world.entity.projectile.AbstractArrow (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;

public abstract class AbstractArrow extends Projectile {
    /** doPostHurtEffects — DeadlyNadderSpikeMixin @Inject target string */
    public void m_7761_(LivingEntity target) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
