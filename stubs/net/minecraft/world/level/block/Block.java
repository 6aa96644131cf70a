// Stand-in for net.minecraft.world.level.block.Block (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    /** defaultBlockState */
    public BlockState m_49966_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
