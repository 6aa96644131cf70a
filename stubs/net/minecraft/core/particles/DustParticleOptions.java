// Stand-in for net.minecraft.core.particles.DustParticleOptions (Minecraft 1.18.2), written for this project: only the members its code calls.
package net.minecraft.core.particles;

import com.mojang.math.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    /** RGB colour + size */
    public DustParticleOptions(Vector3f color, float scale) { this.color = color; this.scale = scale; }

    public Vector3f getColor() { return color; }
    @Override public String id() { return "minecraft:dust"; }
    @Override public String toString() { return id() + " " + color + " " + scale; }
}
