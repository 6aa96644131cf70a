// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.dragons.deadlynadder.DeadlyNadder, written for this project.
package com.GACMD.isleofberk.entity.dragons.deadlynadder;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideableBreathUser;
import com.GACMD.isleofberk.entity.projectile.other.nadder_spike.DeadlyNadderSpike;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;

/** Deadly Nadder: breathes fire; its second ability throws a fan of tail spikes. */
public class DeadlyNadder extends ADragonBaseFlyingRideableBreathUser {
    private static final int SPIKE_COOLDOWN = 30;
    private static final int SPIKES_PER_VOLLEY = 5;
    private int spikeCooldown;

    public DeadlyNadder(EntityType<? extends DeadlyNadder> type, Level level) {
        super(type, level);
        setMaxHealth(60.0F);
    }

    @Override
    protected String animationPrefix() { return "nadder"; }

    public PlayState basicMovementController(AnimationEvent<?> event) {
        return playStock(event, movementAnimation());
    }

    public PlayState attackController(AnimationEvent<?> event) {
        if (spikeCooldown > SPIKE_COOLDOWN - 10) return playStock(event, "nadder.spikes");
        return playStock(event, attackAnimation(isBreathing(), "breath"));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (spikeCooldown > 0) spikeCooldown--;
        if (isUsingSECONDAbility() && spikeCooldown <= 0) {
            shootSpikeVolley(m_20154_());
            spikeCooldown = SPIKE_COOLDOWN;
        }
    }

    /** a fan of spikes, 8 degrees apart, centred on the direction */
    public void shootSpikeVolley(Vec3 direction) {
        Vec3 from = mouthPosition();
        for (int i = 0; i < SPIKES_PER_VOLLEY; i++) {
            double angle = Math.toRadians((i - (SPIKES_PER_VOLLEY - 1) / 2.0) * 8.0);
            double cos = Math.cos(angle), sin = Math.sin(angle);
            Vec3 dir = new Vec3(direction.f_82479_ * cos - direction.f_82481_ * sin, direction.f_82480_,
                    direction.f_82481_ * cos + direction.f_82479_ * sin).m_82541_();
            DeadlyNadderSpike spike = new DeadlyNadderSpike(f_19853_, this);
            spike.m_7678_(from.f_82479_, from.f_82480_, from.f_82481_, m_146908_(), m_146909_());
            spike.m_20256_(dir.m_82490_(2.0));
            f_19853_.m_7967_(spike);
        }
    }
}
