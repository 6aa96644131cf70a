// Stand-in for net.minecraft.world.entity.projectile.AbstractHurtingProjectile (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Flies without gravity, accelerating along its power (0.1 per tick in the given direction) with 0.95 drag. */
public abstract class AbstractHurtingProjectile extends Projectile {
    private Vec3 power = Vec3.f_82478_;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner, double dx, double dy, double dz, Level level) {
        this(type, level);
        setOwner(owner);
        m_7678_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), owner.m_146908_(), owner.m_146909_());
        Vec3 direction = new Vec3(dx, dy, dz);
        if (direction.m_82553_() > 0.0) power = direction.m_82541_().m_82490_(0.1);
    }

    @Override
    protected void moveStep() {
        flyStep();
        m_20256_(m_20184_().m_82549_(power).m_82490_(0.95));
    }
}
