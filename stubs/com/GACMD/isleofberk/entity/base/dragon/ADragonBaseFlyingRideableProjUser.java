// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableProjUser, written for this project.
package com.GACMD.isleofberk.entity.base.dragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A dragon that shoots: holding the primary key charges tiers 1-4, releasing fires the rider shot
 * (playerFireProjectile); an unridden dragon charges and shoots at its target (dragonShootProjectile).
 */
public abstract class ADragonBaseFlyingRideableProjUser extends ADragonBaseFlyingRideable {
    private static final int TIER1_TICKS = 10, TIER2_TICKS = 25, TIER3_TICKS = 40, TIER4_TICKS = 60;
    private static final int AI_SHOT_COOLDOWN = 30;
    private static final double AI_RANGE = 24.0;

    private int chargeTicks;
    private boolean aiCharging;
    private int ticksSinceLastFire;
    private int playerBoltBlastPendingScale, playerBoltBlastPendingStopThreshold;

    protected ADragonBaseFlyingRideableProjUser(EntityType<? extends ADragonBaseFlyingRideableProjUser> type, Level level) {
        super(type, level);
    }

    public boolean tier1() { return chargeTicks >= TIER1_TICKS; }

    public boolean tier2() { return chargeTicks >= TIER2_TICKS; }

    public boolean tier3() { return chargeTicks >= TIER3_TICKS; }

    public boolean tier4() { return chargeTicks >= TIER4_TICKS; }

    public int getChargeTicks() { return chargeTicks; }

    /** the cooldown an AI shot sets */
    public int ticksSinceLastProjShootSet() { return AI_SHOT_COOLDOWN; }

    public void setTicksSinceLastFire(int ticks) { ticksSinceLastFire = ticks; }

    public void setPlayerBoltBlastPendingScale(int scale) { playerBoltBlastPendingScale = scale; }

    public void setPlayerBoltBlastPendingStopThreshold(int threshold) { playerBoltBlastPendingStopThreshold = threshold; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (ticksSinceLastFire > 0) ticksSinceLastFire--;
        if (isUsingAbility()) {
            aiCharging = false;
            chargeTicks++;
        } else if (chargeTicks > 0 && !aiCharging) {
            // the key was released: a charged shot goes off, then the tiers reset
            if (tier1()) playerFireProjectile(riderLookDirection(), mouthPosition());
            chargeTicks = 0;
        } else {
            tickShootingAi();
        }
    }

    /** an unridden dragon with a visible target in range charges to tier 1 and shoots, once its cooldown is over */
    private void tickShootingAi() {
        LivingEntity target = m_5448_();
        if (m_146895_() != null || target == null || !target.m_6084_() || ticksSinceLastFire > 0
                || m_20280_(target) > AI_RANGE * AI_RANGE || !m_142582_(target)) {
            if (aiCharging) chargeTicks = 0;
            aiCharging = false;
            return;
        }
        aiCharging = true;
        chargeTicks++;
        faceDirection(target.m_20182_().m_82546_(m_20182_()));
        if (tier1()) {
            dragonShootProjectile(directionTo(target), mouthPosition());
            chargeTicks = 0;
            aiCharging = false;
        }
    }

    /** host "fire" verb: a quick rider shot at (at least) tier 1 */
    @Override
    public void riderFire() {
        chargeTicks = Math.max(chargeTicks, TIER1_TICKS);
        boolean wasUsing = isUsingAbility();
        setIsUsingAbility(false);
        playerFireProjectile(riderLookDirection(), mouthPosition());
        setIsUsingAbility(wasUsing);
        chargeTicks = 0;
    }

    /** the rider's shot: one fireball from the origin (the mouth if null) along the direction */
    public void playerFireProjectile(Vec3 direction, Vec3 origin) {
        shoot(direction, origin);
    }

    /** the AI's shot: one fireball, then the shot cooldown */
    public void dragonShootProjectile(Vec3 direction, Vec3 origin) {
        shoot(direction, origin);
        setTicksSinceLastFire(ticksSinceLastProjShootSet());
    }

    private void shoot(Vec3 direction, Vec3 origin) {
        Vec3 from = origin != null ? origin : mouthPosition();
        SmallFireball fireball = new SmallFireball(f_19853_, this, direction.f_82479_, direction.f_82480_, direction.f_82481_);
        fireball.m_7678_(from.f_82479_, from.f_82480_, from.f_82481_, m_146908_(), m_146909_());
        fireball.m_20256_(direction.m_82541_().m_82490_(0.5));
        f_19853_.m_7967_(fireball);
    }
}
