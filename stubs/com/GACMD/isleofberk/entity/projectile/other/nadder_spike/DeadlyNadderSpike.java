// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.projectile.other.nadder_spike.DeadlyNadderSpike, written for this project.
package com.GACMD.isleofberk.entity.projectile.other.nadder_spike;

import com.GACMD.isleofberk.registery.ModEntities;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

/** A Deadly Nadder tail spike: an arrow owned by the nadder; a hurt living target gets doPostHurtEffects (m_7761_). */
public class DeadlyNadderSpike extends AbstractArrow {
    public DeadlyNadderSpike(EntityType<? extends DeadlyNadderSpike> type, Level level) {
        super(type, level);
    }

    /** a spike thrown by the nadder, placed at its position */
    public DeadlyNadderSpike(Level level, LivingEntity nadder) {
        this(ModEntities.DEADLY_NADDER_SPIKE, level);
        setOwner(nadder);
        m_7678_(nadder.m_20185_(), nadder.m_20188_(), nadder.m_20189_(), nadder.m_146908_(), nadder.m_146909_());
    }

    /** doPostHurtEffects: called after the spike hurt a living target (nothing extra for a plain spike) */
    @Override
    public void m_7761_(LivingEntity target) {
        super.m_7761_(target);
    }
}
