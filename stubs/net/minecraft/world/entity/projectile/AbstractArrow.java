// Stand-in for net.minecraft.world.entity.projectile.AbstractArrow (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Flies with gravity (0.05, drag 0.99); a living hit takes ceil(speed * base damage) and gets doPostHurtEffects; gone on any hit. */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected void moveStep() {
        flyStep();
        double gravity = isNoGravity() ? 0.0 : 0.05;
        m_20256_(m_20184_().m_82490_(0.99).m_82520_(0.0, -gravity, 0.0));
    }

    @Override
    protected void onHitEntity(LivingEntity target) {
        float damage = (float) Math.ceil(m_20184_().m_82553_() * baseDamage);
        if (target.m_6469_(new DamageSource("arrow", m_37282_()), damage)) m_7761_(target);
        m_146870_();
    }

    /** doPostHurtEffects — after a living target was hurt (nothing for a plain arrow) */
    public void m_7761_(LivingEntity target) { }
}
