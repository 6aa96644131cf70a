// Stand-in for net.minecraft.world.entity.item.ItemEntity (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped stack: falls, is picked up by a touching player once its delay is over, despawns after 6000 ticks. */
public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /** constructor */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.stack = stack;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0) pickupDelay--;
        if (stack.m_41619_() || f_19797_ >= 6000) {
            m_146870_();
            return;
        }
        if (pickupDelay == 0) {
            for (Player player : f_19853_.m_6443_(Player.class, m_142469_().m_82377_(1.0, 0.5, 1.0), Entity::m_6084_)) {
                if (player.m_150109_().add(stack)) {
                    m_146870_();
                    return;
                }
            }
        }
    }

    /** getItem */
    public ItemStack m_32055_() { return stack; }
    /** setPickUpDelay */
    public void m_32010_(int ticks) { pickupDelay = ticks; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128359_("Item", stack.toString());
        tag.m_128405_("PickupDelay", pickupDelay);
    }
}
