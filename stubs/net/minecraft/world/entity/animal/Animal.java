// Stand-in for net.minecraft.world.entity.animal.Animal (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    @Override
    protected void baseTick() {
        super.baseTick();
        if (inLove > 0) inLove--;
    }

    /** love mode for 600 ticks (the player is whoever fed it) */
    public void setInLove(Player player) { inLove = 600; }

    public boolean isInLove() { return inLove > 0; }

    /** the child of this animal and the partner: a new entity of this type, or null */
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        Entity child = m_6095_().m_20615_(level);
        return child instanceof AgeableMob ageable ? ageable : null;
    }

    /** spawnChildFromBreeding: a baby at this position, parents' love reset and cooldown set */
    public void m_27563_(ServerLevel level, Animal partner) {
        AgeableMob child = getBreedOffspring(level, partner);
        if (child == null) return;
        child.m_6863_(true);
        child.m_7678_(m_20185_(), m_20186_(), m_20189_(), 0.0F, 0.0F);
        setAge(6000);
        partner.setAge(6000);
        m_27594_();
        partner.m_27594_();
        level.m_7967_(child);
    }
    /** resetLove */
    public void m_27594_() { inLove = 0; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128405_("InLove", inLove);
    }
}
