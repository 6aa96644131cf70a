// Stand-in for net.minecraft.core.Vec3i (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core;

public class Vec3i {
    /** getX (receivers: BlockPos) */
    public int m_123341_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getY (receivers: BlockPos) */
    public int m_123342_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** getZ (receivers: BlockPos) */
    public int m_123343_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** distSqr — squared distance between the two positions (receivers: BlockPos) */
    public double m_123331_(Vec3i other) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
