// Stand-in for net.minecraft.world.entity.player.Player (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

public abstract class Player extends LivingEntity {
    /** getAbilities */
    public Abilities m_150110_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getInventory */
    public Inventory m_150109_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
