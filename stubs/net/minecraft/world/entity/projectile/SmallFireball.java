// Stand-in for net.minecraft.world.entity.projectile.SmallFireball (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Hits a living entity for 5 fire damage and sets it alight; gone on any hit. */
public class SmallFireball extends Fireball {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    /** constructor: owner + direction */
    public SmallFireball(Level level, LivingEntity owner, double dx, double dy, double dz) {
        super(EntityType.SMALL_FIREBALL, owner, dx, dy, dz, level);
    }

    @Override
    protected void onHitEntity(LivingEntity target) {
        target.m_20254_(5);
        target.m_6469_(new DamageSource("fireball", m_37282_()).setIsFire(), 5.0F);
        m_146870_();
    }
}
