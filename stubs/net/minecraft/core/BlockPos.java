// Stand-in for net.minecraft.core.BlockPos (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    /** constructor */
    public BlockPos(int x, int y, int z) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** constructor (floors) */
    public BlockPos(double x, double y, double z) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** constructor (floors) */
    public BlockPos(Vec3 vec) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** below() */
    public BlockPos m_7495_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** above() */
    public BlockPos m_7494_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** below(n) (real: declared on Vec3i, covariant override in BlockPos) */
    public BlockPos m_6625_(int n) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** above(n) (real: declared on Vec3i, covariant override in BlockPos) */
    public BlockPos m_6630_(int n) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** offset(dx,dy,dz) */
    public BlockPos m_142082_(int dx, int dy, int dz) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** immutable() — immutable copy (identity for BlockPos) */
    public BlockPos m_7949_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** asLong — packed 64-bit position */
    public long m_121878_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** betweenClosed — every position in the inclusive box (real MC reuses one mutable pos; call m_7949_ to keep) */
    public static Iterable<BlockPos> m_121940_(BlockPos first, BlockPos second) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
