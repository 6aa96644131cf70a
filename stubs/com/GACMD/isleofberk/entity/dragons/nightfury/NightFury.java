// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.dragons.nightfury.NightFury, written for this project.
package com.GACMD.isleofberk.entity.dragons.nightfury;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableProjUser;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

/** Night Fury: a shooting dragon whose second ability stuns what is right in front of it. */
public class NightFury extends ADragonBaseFlyingRideableProjUser {
    private static final int INCAPACITATE_COOLDOWN = 60;
    private int incapacitateCooldown;

    public NightFury(EntityType<? extends NightFury> type, Level level) {
        super(type, level);
        setMaxHealth(60.0F);
    }

    @Override
    protected String animationPrefix() { return "nightfury"; }

    public PlayState basicMovementController(AnimationEvent<?> event) {
        return playStock(event, movementAnimation());
    }

    @Override
    public void playerFireProjectile(Vec3 direction, Vec3 origin) {
        super.playerFireProjectile(direction, origin);
    }

    @Override
    public void dragonShootProjectile(Vec3 direction, Vec3 origin) {
        super.dragonShootProjectile(direction, origin);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (incapacitateCooldown > 0) incapacitateCooldown--;
        performInCapacitate();
    }

    /** second ability: while its key is set and off cooldown, slows hard every living thing within 5 blocks ahead */
    public void performInCapacitate() {
        if (!isUsingSECONDAbility() || incapacitateCooldown > 0) return;
        incapacitateCooldown = INCAPACITATE_COOLDOWN;
        Vec3 look = m_20154_();
        for (LivingEntity living : f_19853_.m_6443_(LivingEntity.class, m_142469_().m_82400_(5.0),
                e -> e != this && e.m_6084_() && !e.m_20365_(this))) {
            Vec3 to = living.m_20182_().m_82546_(m_20182_());
            if (to.m_82553_() <= 5.0 + m_20205_() / 2.0 && to.m_82541_().m_82526_(look) > 0.3) {
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2, false, true, true));
            }
        }
    }
}
