// Stand-in for net.minecraft.world.level.block.BaseFireBlock (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;

public abstract class BaseFireBlock extends Block {
    protected BaseFireBlock(Material material, float hardness) { super(material, hardness); }

    /** getState — fire or soul fire state suited to pos (soul fire is not in this world: always fire) */
    public static BlockState m_49245_(BlockGetter level, BlockPos pos) { return Blocks.f_50083_.m_49966_(); }
}
