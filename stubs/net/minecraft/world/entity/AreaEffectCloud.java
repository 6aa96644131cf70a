// Stand-in for net.minecraft.world.entity.AreaEffectCloud (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

/** After its wait time, every 5 ticks gives its effects to living entities within its radius (not the owner); gone after its duration. */
public class AreaEffectCloud extends Entity {
    private float radius = 3.0F, radiusPerTick;
    private int duration = 600, waitTime = 20;
    private ParticleOptions particle;
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private LivingEntity owner;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    /** constructor */
    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= waitTime + duration) {
            m_146870_();
            return;
        }
        if (f_19797_ < waitTime) return;
        radius += radiusPerTick;
        if (radius < 0.5F) {
            m_146870_();
            return;
        }
        if (f_19797_ % 5 != 0 || effects.isEmpty()) return;
        double r2 = radius * radius;
        for (LivingEntity living : f_19853_.m_6443_(LivingEntity.class, m_142469_(), e -> e != owner && e.m_6084_())) {
            double dx = living.m_20185_() - m_20185_(), dz = living.m_20189_() - m_20189_();
            if (dx * dx + dz * dz > r2) continue;
            // Gives the effects again every 5 ticks to the same entity; Minecraft's cloud skips an
            // entity for its reapplication delay, 20 ticks by default, after each application.
            for (MobEffectInstance effect : effects) living.m_7292_(new MobEffectInstance(effect));
        }
    }

    /** a cloud does not move */
    @Override
    protected void moveStep() {
    }

    @Override
    public float m_20205_() { return radius * 2.0F; }

    @Override
    public float m_20206_() { return 0.5F; }

    public float getRadius() { return radius; }

    public LivingEntity getOwner() { return owner; }

    /** setRadius */
    public void m_19712_(float radius) { this.radius = radius; }
    /** setRadiusPerTick */
    public void m_19738_(float perTick) { this.radiusPerTick = perTick; }
    /** setDuration */
    public void m_19734_(int ticks) { this.duration = ticks; }
    /** setWaitTime */
    public void m_19740_(int ticks) { this.waitTime = ticks; }
    /** setParticle */
    public void m_19724_(ParticleOptions particle) { this.particle = particle; }
    /** addEffect */
    public void m_19716_(MobEffectInstance effect) { effects.add(effect); }
    /** setOwner */
    public void m_19718_(LivingEntity owner) { this.owner = owner; }
}
