// Stand-in for net.minecraft.world.entity.player.Inventory (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** armor — the 4 ARMOR slots (real MC: f_35974_ = items, f_35975_ = armor, f_35976_ = offhand) */
    public NonNullList<ItemStack> f_35975_;
}
