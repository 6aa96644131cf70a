// Stand-in for net.minecraft.world.phys.AABB (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.phys;

public class AABB {
    /** box spanning two corners */
    public AABB(Vec3 a, Vec3 b) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** inflate(all axes) */
    public AABB m_82400_(double amount) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** inflate(per axis) */
    public AABB m_82377_(double x, double y, double z) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** expandTowards */
    public AABB m_82369_(Vec3 v) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
