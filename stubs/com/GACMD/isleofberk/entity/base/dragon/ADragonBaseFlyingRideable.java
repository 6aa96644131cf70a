// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.base.dragon.ADragonBaseFlyingRideable, written for this project.
package com.GACMD.isleofberk.entity.base.dragon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A dragon that can fly: while flying it has no gravity, and a rider steers it along the rider's look. */
public abstract class ADragonBaseFlyingRideable extends ADragonBase {
    private boolean flying;
    private int inAirTicksVehicle;

    protected ADragonBaseFlyingRideable(EntityType<? extends ADragonBaseFlyingRideable> type, Level level) {
        super(type, level);
    }

    public boolean isFlying() { return flying; }

    public void setIsFlying(boolean flying) { this.flying = flying; }

    /** host hook: the rider's take-off / landing key; taking off leaps up */
    public void setRiderFlight(boolean fly) {
        if (fly && !flying) m_20334_(m_20184_().f_82479_, 0.6, m_20184_().f_82481_);
        setIsFlying(fly);
    }

    public void setInAirTicksVehicle(int ticks) { inAirTicksVehicle = ticks; }

    @Override
    protected boolean isAirborne() { return flying; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        inAirTicksVehicle = flying ? inAirTicksVehicle + 1 : 0;
    }

    /** travel: on the ground as any dragon; in flight without gravity, a rider's forward input follows the full look */
    @Override
    public void m_7023_(Vec3 travelVector) {
        if (!flying) {
            super.m_7023_(travelVector);
            return;
        }
        Entity rider = m_146895_();
        Vec3 motion = m_20184_();
        if (rider instanceof LivingEntity living) {
            m_21573_().m_26573_();
            followRiderLook();
            Vec3 look = rider.m_20154_();
            Vec3 side = new Vec3(look.f_82481_, 0.0, -look.f_82479_);
            motion = motion.m_82549_(look.m_82490_(living.f_20902_ * 0.15)).m_82549_(side.m_82490_(living.f_20900_ * 0.08));
        }
        // hover: vertical motion fades, and the step's gravity is cancelled out
        motion = new Vec3(motion.f_82479_, motion.f_82480_ * 0.9 + (isNoGravity() ? 0.0 : 0.08), motion.f_82481_);
        m_20256_(motion);
        plainTravel(rider != null ? Vec3.f_82478_ : travelVector);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128379_("Flying", flying);
    }
}
