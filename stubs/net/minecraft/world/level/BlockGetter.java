// Stand-in for net.minecraft.world.level.BlockGetter (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

/** Read access to blocks; Level implements it. */
public interface BlockGetter {
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);
    /** getFluidState */
    FluidState m_6425_(BlockPos pos);
    /** getBlockEntity — null if none */
    BlockEntity m_7702_(BlockPos pos);
    /** clip — block ray-cast */
    BlockHitResult m_45547_(ClipContext context);
}
