// Stand-in for net.minecraft.world.entity.AgeableMob (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** Age below 0 is a baby growing up; above 0 a breeding cooldown; both count toward 0 each tick. */
public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void baseTick() {
        super.baseTick();
        if (age < 0) age++;
        else if (age > 0) age--;
    }

    public int getAge() { return age; }

    public void setAge(int age) { this.age = age; }

    @Override
    public boolean m_6162_() { return age < 0; }

    @Override
    public void m_6863_(boolean baby) { age = baby ? -24000 : 0; }

    /** babies are half size */
    @Override
    public float m_20205_() { return m_6162_() ? super.m_20205_() * 0.5F : super.m_20205_(); }

    @Override
    public float m_20206_() { return m_6162_() ? super.m_20206_() * 0.5F : super.m_20206_(); }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128405_("Age", age);
    }
}
