// Stand-in for net.minecraft.world.entity.item.ItemEntity (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    /** constructor */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getItem */
    public ItemStack m_32055_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setPickUpDelay */
    public void m_32010_(int ticks) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
