// Stand-in for net.minecraft.world.entity.item.FallingBlockEntity (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    /** time — ticks falling (set to 1) */
    public int f_31942_;
    /** dropItem — drop block item when it can't land */
    public boolean f_31943_;
    /** fall — create AND add to the level, replacing the block at pos */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** setHurtsEntities */
    public void m_149656_(float damagePerDistance, int maxDamage) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
