// Stand-in for com.mojang.math.Vector3f (Mojang), written for this project: only the members its code calls.
package com.mojang.math;

public class Vector3f {
    /** RGB components 0..1 here */
    public Vector3f(float x, float y, float z) { throw new UnsupportedOperationException("TODO-STANDIN"); }
}
