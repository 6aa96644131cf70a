// Stand-in for net.minecraft.world.entity.item.FallingBlockEntity (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A block that falls by gravity and, on landing, places itself where it lands (if free) and is gone. */
public class FallingBlockEntity extends Entity {
    /** time — ticks falling (set to 1) */
    public int f_31942_;
    /** dropItem — drop block item when it can't land */
    public boolean f_31943_ = true;
    private BlockState blockState = Blocks.f_50016_.m_49966_();
    private boolean hurtEntities;
    private float fallDamagePerDistance;
    private int fallDamageMax = 40;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    /** fall — create AND add to the level, replacing the block at pos */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(EntityType.FALLING_BLOCK, level);
        entity.blockState = state;
        entity.setPos(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(entity);
        return entity;
    }

    public BlockState getBlockState() { return blockState; }

    @Override
    public void m_8119_() {
        if (blockState.m_60795_()) {
            m_146870_();
            return;
        }
        f_31942_++;
        super.m_8119_();
        if (m_146910_()) return;
        if (!f_19794_ && m_20096_()) {
            BlockPos pos = m_142538_();
            if (f_19853_.m_8055_(pos).m_60795_()) f_19853_.m_7731_(pos, blockState, 3);
            m_146870_();
        } else if (f_31942_ > 600) {
            m_146870_();
        }
    }

    /** on landing, hurts the living entities it lands on (per fallen block, up to the maximum) */
    @Override
    protected void onLanded(float fallDistance) {
        if (!hurtEntities) return;
        int damage = Math.min((int) Math.floor(Math.ceil(fallDistance - 1.0F) * fallDamagePerDistance), fallDamageMax);
        if (damage <= 0) return;
        for (LivingEntity living : f_19853_.m_6443_(LivingEntity.class, m_142469_(), Entity::m_6084_)) {
            living.m_6469_(new DamageSource("fallingBlock"), damage);
        }
    }

    /** setHurtsEntities */
    public void m_149656_(float damagePerDistance, int maxDamage) {
        hurtEntities = true;
        fallDamagePerDistance = damagePerDistance;
        fallDamageMax = maxDamage;
    }
}
