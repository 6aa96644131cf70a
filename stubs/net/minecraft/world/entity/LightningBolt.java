// Stand-in for net.minecraft.world.entity.LightningBolt (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

/** Strikes on its first tick (thunder, 5 damage and fire to living entities within 3 blocks), gone after 3 ticks. */
public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ == 1) strike();
        if (f_19797_ >= 3) m_146870_();
    }

    private void strike() {
        f_19853_.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12090_, SoundSource.NEUTRAL, 10000.0F, 0.8F);
        f_19853_.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12089_, SoundSource.NEUTRAL, 2.0F, 0.5F);
        DamageSource source = new DamageSource("lightningBolt");
        for (LivingEntity living : f_19853_.m_6443_(LivingEntity.class, m_142469_().m_82400_(3.0),
                e -> e.m_6084_() && e.m_20280_(this) <= 9.0)) {
            living.m_20254_(8);
            living.m_6469_(source, 5.0F);
        }
    }

    /** a bolt does not move */
    @Override
    protected void moveStep() {
    }
}
