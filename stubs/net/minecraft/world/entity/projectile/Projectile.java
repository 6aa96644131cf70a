// Stand-in for net.minecraft.world.entity.projectile.Projectile (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) { this.owner = owner; }

    /** getOwner */
    public Entity m_37282_() { return owner; }

    /** whether this projectile may hit the entity: not its owner nor anyone riding with the owner */
    protected boolean canHitEntity(Entity entity) {
        return entity != this && entity.m_6084_() && (owner == null || !entity.m_20365_(owner));
    }

    /**
     * Moves along the motion for one tick, stopping at the first living entity or block collider in the way:
     * calls onHitEntity / onHitBlock for what was hit (at the hit point), else moves the whole step.
     */
    protected void flyStep() {
        Vec3 from = m_20182_(), to = from.m_82549_(m_20184_());
        BlockHitResult block = f_19853_.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        boolean blockHit = block.m_6662_() == HitResult.Type.BLOCK;
        double best = blockHit ? from.m_82554_(block.m_82450_()) : Double.MAX_VALUE;
        LivingEntity hit = null;
        Vec3 hitAt = null;
        for (LivingEntity e : f_19853_.m_6443_(LivingEntity.class, m_142469_().m_82369_(m_20184_()).m_82400_(1.0), this::canHitEntity)) {
            Optional<Vec3> at = e.m_142469_().m_82400_(0.3).clip(from, to);
            if (at.isPresent() && from.m_82554_(at.get()) < best) {
                best = from.m_82554_(at.get());
                hit = e;
                hitAt = at.get();
            }
        }
        if (hit != null) {
            setPos(hitAt.f_82479_, hitAt.f_82480_, hitAt.f_82481_);
            onHitEntity(hit);
        } else if (blockHit) {
            setPos(block.m_82450_().f_82479_, block.m_82450_().f_82480_, block.m_82450_().f_82481_);
            onHitBlock(block);
        } else {
            setPos(to.f_82479_, to.f_82480_, to.f_82481_);
        }
        if (!m_146910_() && !f_19853_.m_46739_(m_142538_())) m_146870_();
    }

    protected void onHitEntity(LivingEntity target) {
        m_146870_();
    }

    protected void onHitBlock(BlockHitResult hit) {
        m_146870_();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (owner != null) tag.m_128362_("Owner", owner.m_142081_());
    }
}
