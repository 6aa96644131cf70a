// Stand-in for the Isle of Berk mod class com.GACMD.isleofberk.entity.eggs.DragonEgg (its dragon egg entity), written for this project.
package com.GACMD.isleofberk.entity.eggs;

import com.GACMD.isleofberk.entity.base.dragon.ADragonBase;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A dragon egg: while allowed to hatch it counts down, then a baby of its dragon type hatches in its place. */
public class DragonEgg extends Mob {
    public static final int DEFAULT_TICKS_TO_HATCH = 1200;
    private final EntityType<? extends ADragonBase> dragonType;
    private boolean canHatch = true;
    private int ticksToHatch = DEFAULT_TICKS_TO_HATCH;

    public DragonEgg(EntityType<? extends DragonEgg> type, Level level, EntityType<? extends ADragonBase> dragonType) {
        super(type, level);
        this.dragonType = dragonType;
        setMaxHealth(6.0F);
    }

    public boolean canHatch() { return canHatch; }

    public void setCanHatch(boolean canHatch) { this.canHatch = canHatch; }

    public void setTicksToHatch(int ticks) { ticksToHatch = ticks; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_146910_() || !m_6084_() || f_19853_.f_46443_ || !canHatch) return;
        if (ticksToHatch > 0) ticksToHatch--;
        if (ticksToHatch <= 0) hatch();
    }

    /** a baby dragon of this egg's type takes the egg's place */
    public void hatch() {
        Entity baby = dragonType.m_20615_(f_19853_);
        if (baby instanceof ADragonBase dragon) {
            dragon.m_6863_(true);
            dragon.m_7678_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), 0.0F);
            f_19853_.m_7967_(dragon);
        }
        m_146870_();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128379_("CanHatch", canHatch);
        tag.m_128405_("TicksToHatch", ticksToHatch);
    }
}
