// Stand-in for net.minecraft.world.entity.AreaEffectCloud (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    /** constructor */
    public AreaEffectCloud(Level level, double x, double y, double z) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setRadius */
    public void m_19712_(float radius) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setRadiusPerTick */
    public void m_19738_(float perTick) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setDuration */
    public void m_19734_(int ticks) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setWaitTime */
    public void m_19740_(int ticks) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setParticle */
    public void m_19724_(ParticleOptions particle) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** addEffect */
    public void m_19716_(MobEffectInstance effect) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setOwner */
    public void m_19718_(LivingEntity owner) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
