// Stand-in for net.minecraft.world.entity.player.Inventory (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** the 36 main slots (0-8 hotbar) */
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.f_41583_);
    /** armor — the 4 ARMOR slots (real MC: f_35974_ = items, f_35975_ = armor, f_35976_ = offhand) */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.withSize(4, ItemStack.f_41583_);
    /** the off-hand slot */
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.f_41583_);
    /** selected hotbar slot */
    public int selected;

    public ItemStack getSelected() { return items.get(selected); }

    /** puts the stack in the selected slot if empty, else the first empty slot; false if full */
    public boolean add(ItemStack stack) {
        if (items.get(selected).m_41619_()) {
            items.set(selected, stack);
            return true;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) {
                items.set(i, stack);
                return true;
            }
        }
        return false;
    }
}
