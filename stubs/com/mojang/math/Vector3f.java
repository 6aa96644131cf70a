// Stand-in for com.mojang.math.Vector3f (Mojang), written for this project: only the members its code calls.
package com.mojang.math;

public class Vector3f {
    private final float x, y, z;

    /** RGB components 0..1 here */
    public Vector3f(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }

    public float x() { return x; }
    public float y() { return y; }
    public float z() { return z; }

    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
