// Stand-in for net.minecraft.world.phys.Vec3 (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

public class Vec3 {
    /** ZERO */
    public static final Vec3 f_82478_ = null; // TODO-STANDIN
    /** x */
    public double f_82479_;
    /** y */
    public double f_82480_;
    /** z */
    public double f_82481_;
    /** constructor */
    public Vec3(double x, double y, double z) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** atCenterOf — block centre (x+0.5, y+0.5, z+0.5) */
    public static Vec3 m_82512_(Vec3i pos) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** add(x,y,z) */
    public Vec3 m_82520_(double x, double y, double z) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** add(Vec3) */
    public Vec3 m_82549_(Vec3 other) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** subtract */
    public Vec3 m_82546_(Vec3 other) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** scale */
    public Vec3 m_82490_(double factor) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** multiply(x,y,z) — per-axis scale */
    public Vec3 m_82542_(double x, double y, double z) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** normalize (zero vector stays zero) */
    public Vec3 m_82541_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** dot */
    public double m_82526_(Vec3 other) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** length */
    public double m_82553_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** lengthSqr */
    public double m_82556_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** distanceTo */
    public double m_82554_(Vec3 other) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** distanceToSqr */
    public double m_82557_(Vec3 other) { throw new UnsupportedOperationException("TODO-STANDIN"); }
    /** horizontalDistanceSqr (x*x + z*z) */
    public double m_165925_() { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
