// Stand-in for net.minecraft.world.level.block.BaseFireBlock (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseFireBlock extends Block {
    /** getState — fire or soul fire state suited to pos */
    public static BlockState m_49245_(BlockGetter level, BlockPos pos) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
