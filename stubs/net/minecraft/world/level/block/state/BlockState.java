// Stand-in for net.minecraft.world.level.block.state.BlockState (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    /** isAir */
    public boolean m_60795_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getBlock */
    public Block m_60734_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** is(Block) */
    public boolean m_60713_(Block block) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** is(TagKey) (1.18.2) */
    public boolean m_204336_(TagKey<Block> tag) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getMaterial */
    public Material m_60767_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getFluidState */
    public FluidState m_60819_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getDestroySpeed — hardness; negative = unbreakable */
    public float m_60800_(BlockGetter level, BlockPos pos) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getCollisionShape */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** hasBlockEntity */
    public boolean m_155947_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** canSurvive (real param type LevelReader) */
    public boolean m_60710_(Level level, BlockPos pos) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
