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

/** One state per block here (no block properties). */
public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    /** isAir */
    public boolean m_60795_() { return block.material() == Material.AIR; }
    /** getBlock */
    public Block m_60734_() { return block; }
    /** is(Block) */
    public boolean m_60713_(Block other) { return block == other; }
    /** is(TagKey) (1.18.2) */
    public boolean m_204336_(TagKey<Block> tag) { return block.tags().contains(tag); }
    /** getMaterial */
    public Material m_60767_() { return block.material(); }
    /** getFluidState */
    public FluidState m_60819_() { return block.fluid().defaultState(); }
    /** getDestroySpeed — hardness; negative = unbreakable */
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.hardness(); }
    /** getCollisionShape */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.hasCollision() ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
    /** hasBlockEntity */
    public boolean m_155947_() { return block.hasBlockEntity(); }
    /** canSurvive (real param type LevelReader): blocks that need support want a collision shape right below */
    public boolean m_60710_(Level level, BlockPos pos) {
        if (!block.needsSolidBelow()) return true;
        return level.m_8055_(pos.m_7495_()).m_60734_().hasCollision();
    }

    @Override public String toString() { return block.toString(); }
}
