// Stand-in for net.minecraft.world.entity.TamableAnimal (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private boolean tame;
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** tames this animal for the player */
    public void tame(Player player) {
        tame = true;
        owner = player.m_142081_();
    }

    public void setTame(boolean tame) { this.tame = tame; }

    public void setOwnerUUID(UUID owner) { this.owner = owner; }

    /** isTame */
    public boolean m_21824_() { return tame; }
    /** getOwnerUUID — null if untamed (MC declares it in OwnableEntity) */
    public UUID m_142504_() { return owner; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (owner != null) tag.m_128362_("Owner", owner);
    }
}
