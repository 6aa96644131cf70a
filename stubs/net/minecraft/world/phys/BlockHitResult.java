// Stand-in for net.minecraft.world.phys.BlockHitResult (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;
    private final HitResult.Type type;

    /** type BLOCK (pos = the block hit) or MISS (location = end of the ray) */
    public BlockHitResult(Vec3 location, BlockPos pos, HitResult.Type type) { super(location); this.pos = pos; this.type = type; }

    public BlockPos getBlockPos() { return pos; }
    public HitResult.Type m_6662_() { return type; }
    @Override public String toString() { return type + " at " + location + " block " + pos; }
}
