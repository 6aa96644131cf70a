// Stand-in for net.minecraft.core.BlockPos (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    /** constructor */
    public BlockPos(int x, int y, int z) { super(x, y, z); }
    /** constructor (floors) */
    public BlockPos(double x, double y, double z) { super((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    /** constructor (floors) */
    public BlockPos(Vec3 vec) { this(vec.f_82479_, vec.f_82480_, vec.f_82481_); }
    /** below() */
    public BlockPos m_7495_() { return m_142082_(0, -1, 0); }
    /** above() */
    public BlockPos m_7494_() { return m_142082_(0, 1, 0); }
    /** below(n) (real: declared on Vec3i, covariant override in BlockPos) */
    public BlockPos m_6625_(int n) { return m_142082_(0, -n, 0); }
    /** above(n) (real: declared on Vec3i, covariant override in BlockPos) */
    public BlockPos m_6630_(int n) { return m_142082_(0, n, 0); }
    /** offset(dx,dy,dz) */
    public BlockPos m_142082_(int dx, int dy, int dz) { return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz); }
    /** immutable() — immutable copy (identity for BlockPos) */
    public BlockPos m_7949_() { return this; }
    /** asLong — packed 64-bit position (x, z: 26 bits each; y: 12 bits) */
    public long m_121878_() {
        return ((long) m_123341_() & 0x3FFFFFFL) << 38 | ((long) m_123343_() & 0x3FFFFFFL) << 12 | ((long) m_123342_() & 0xFFFL);
    }
    /** betweenClosed — every position in the inclusive box (real MC reuses one mutable pos; call m_7949_ to keep) */
    public static Iterable<BlockPos> m_121940_(BlockPos first, BlockPos second) {
        int x0 = Math.min(first.m_123341_(), second.m_123341_()), x1 = Math.max(first.m_123341_(), second.m_123341_());
        int y0 = Math.min(first.m_123342_(), second.m_123342_()), y1 = Math.max(first.m_123342_(), second.m_123342_());
        int z0 = Math.min(first.m_123343_(), second.m_123343_()), z1 = Math.max(first.m_123343_(), second.m_123343_());
        List<BlockPos> all = new ArrayList<>();
        for (int y = y0; y <= y1; y++)
            for (int z = z0; z <= z1; z++)
                for (int x = x0; x <= x1; x++) all.add(new BlockPos(x, y, z));
        return all;
    }
}
