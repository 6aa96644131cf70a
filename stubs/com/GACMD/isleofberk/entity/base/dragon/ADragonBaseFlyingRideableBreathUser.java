// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableBreathUser, written for this project.
package com.GACMD.isleofberk.entity.base.dragon;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A dragon that breathes: while the primary key is held and fuel remains it calls firePrimary every tick;
 * an unridden dragon breathes at a near visible target. Fuel refills while it is not breathing.
 */
public abstract class ADragonBaseFlyingRideableBreathUser extends ADragonBaseFlyingRideable {
    private static final int MAX_FUEL = 100;
    private static final double BREATH_RANGE = 6.0;

    private int remainingFuel = MAX_FUEL;
    private boolean aiOutOfBreath;
    private boolean breathing;

    protected ADragonBaseFlyingRideableBreathUser(EntityType<? extends ADragonBaseFlyingRideableBreathUser> type, Level level) {
        super(type, level);
    }

    public int getMaxFuel() { return MAX_FUEL; }

    public int getRemainingFuel() { return remainingFuel; }

    public void setRemainingFuel(int fuel) { remainingFuel = Math.max(0, Math.min(MAX_FUEL, fuel)); }

    /** whether the dragon breathed (by its rider or its AI) this tick */
    public boolean isBreathing() { return breathing; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        breathing = false;
        if (isUsingAbility()) {
            if (remainingFuel > 0) {
                firePrimary(riderLookDirection(), mouthPosition());
                breathing = true;
            }
        } else {
            breathing = tickBreathAi();
        }
        if (!breathing && remainingFuel < MAX_FUEL) remainingFuel++;
    }

    /** an unridden dragon breathes at a visible target within reach until its fuel runs out, then waits for a full tank */
    private boolean tickBreathAi() {
        LivingEntity target = m_5448_();
        if (remainingFuel <= 0) aiOutOfBreath = true;
        if (remainingFuel >= MAX_FUEL) aiOutOfBreath = false;
        if (m_146895_() != null || target == null || !target.m_6084_() || aiOutOfBreath
                || m_20280_(target) > BREATH_RANGE * BREATH_RANGE || !m_142582_(target)) return false;
        faceDirection(target.m_20182_().m_82546_(m_20182_()));
        firePrimary(directionTo(target), mouthPosition());
        return true;
    }

    /** host "fire" verb: one breath along the rider's look */
    @Override
    public void riderFire() {
        firePrimary(riderLookDirection(), mouthPosition());
    }

    /** one tick of breath: spends a fuel unit and burns living things in a short cone (2 fire damage, set alight) */
    public void firePrimary(Vec3 direction, Vec3 origin) {
        if (remainingFuel <= 0) return;
        remainingFuel--;
        Vec3 from = origin != null ? origin : mouthPosition();
        Vec3 aim = direction.m_82541_();
        AABB reach = new AABB(from, from.m_82549_(aim.m_82490_(BREATH_RANGE))).m_82400_(1.5);
        for (Entity entity : f_19853_.m_6249_(this, reach, e -> e instanceof LivingEntity && e.m_6084_() && !e.m_20365_(this))) {
            Vec3 to = entity.m_20182_().m_82520_(0.0, entity.m_20206_() / 2.0, 0.0).m_82546_(from);
            double distance = to.m_82553_();
            if (distance > BREATH_RANGE || (distance > 0.5 && to.m_82541_().m_82526_(aim) < 0.8)) continue;
            entity.m_6469_(new DamageSource("fireBreath", this).setIsFire(), 2.0F);
            entity.m_20254_(3);
        }
    }
}
